package nz.co.alvorio.beervana.ui.untappd;

import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Class that allows us to use linkify with a fixed URL rather than building one from the
 * text that is linkified.
 */
final class FixedUrlTransformFilter implements Linkify.TransformFilter {

    final String url;

    FixedUrlTransformFilter(String url) {
        this.url = url;
    }

    @Override
    public String transformUrl(Matcher match, String url) {
        // Ignores both the matched text and the URL Linkify built, so every match links to the
        // constructor's url.
        return this.url;
    }
}
