/*
 * Shows a Retrofit error's message as a short toast; PostDrinkTask posts it through
 * DrinkStore.handler so it runs on that handler's thread, not the background one.
 */
package nz.co.alvorio.beervana.storage;

import android.widget.Toast;

import retrofit.RetrofitError;

class PostErrorRunnable implements Runnable {
    final PostDrinkTask task;
    final RetrofitError error;

    PostErrorRunnable(final PostDrinkTask task, final RetrofitError error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(this.task.application, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
