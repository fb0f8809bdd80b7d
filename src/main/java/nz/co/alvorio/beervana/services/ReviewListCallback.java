package nz.co.alvorio.beervana.services;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import nz.co.alvorio.beervana.model.Review;

class ReviewListCallback extends TypeToken<ArrayList<Review>> {
  final ReviewService reviewService;

  ReviewListCallback(ReviewService reviewService) {
    this.reviewService = reviewService;
  }
}
