/*
 * Constructing the object starts the request at once. Retrofit posts the form fields username and
 * password to BuildConfig.IP, and Gson reads the answer into a JsonObject. A 2xx answer with an
 * access_token key becomes a header value stored in MyfareApp and written to the database on a
 * worker thread. Only then is true delivered on the main looper; any other answer goes to fail.
 * Because the call starts in the constructor, connectionTestResult has to be assigned right after
 * construction, or the result is dropped.
 */
package tool;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.wellatec.ihome.mobile.release.AsyncTaskResult;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.manager.BuildConfig;
import com.wellatec.ihome.mobile.release.manager.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import sqlite.entity.authorizationTokenEntity;
import sqlite.resident;

/**
 * Asks the server for an access token. On success the token is held in MyfareApp and stored in
 * the database, then connectionTestResult gets true on the main thread; on failure it gets
 * false, and a message is shown when show is set.
 */
public class FnAuthorizationToken {

    /**
     * Set by the caller after construction; the answer arrives later.
     */
    public AsyncTaskResult<Boolean> connectionTestResult = null;

    private final Context context;
    private final Boolean show;

    public FnAuthorizationToken(Context _context, Boolean _show, String user, String pass) {
        context = _context;
        show = _show;
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BuildConfig.IP)
                .addConverterFactory(GsonConverterFactory.create()).build();
        // Retrofit on Android runs these callbacks on the main thread, which is what lets fail
        // show a dialog directly.
        retrofit.create(token_.class).getToken(user, pass).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject body = response.body();
                if (response.isSuccessful() && body != null && body.has("access_token")) {
                    // token_type defaults to Bearer: both
                    // {"token_type":"Bearer","access_token":"abc"} and {"access_token":"abc"} give
                    // "Bearer abc".
                    final String token = (body.has("token_type") ? body.get("token_type").getAsString() : "Bearer")
                            + " " + body.get("access_token").getAsString();
                    MyfareApp.access_token = token;
                    MyfareApp.ok = true;
                    // The insert runs off the main thread because Room rejects main-thread queries
                    // by default; success is posted only after it finishes, so the listener sees a
                    // stored token.
                    new Thread(() -> {
                        resident.getDatabase(context).getAuthorizationToken().insert(new authorizationTokenEntity(1, token));
                        new Handler(Looper.getMainLooper()).post(() -> finish(true));
                    }).start();
                } else {
                    // A non-2xx status, an empty body, or a body without access_token all lead to
                    // this credentials message.
                    fail("帳號或密碼錯誤，請檢查帳密!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                fail("網路連線失敗，請檢查網路！");
            }
        });
    }

    private void fail(String message) {
        MyfareApp.ok = false;
        // The try covers a context that can no longer show a dialog; finish still runs after it
        // either way.
        if (show) {
            try {
                new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                        .setTitle("系統提示")
                        .setMessage(message)
                        .setPositiveButton("確定", (dialog, which) -> {
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish(false);
    }

    private void finish(boolean result) {
        // A listener set too late, or never set, means the result goes nowhere.
        if (connectionTestResult != null) {
            connectionTestResult.taskFinish(result);
        }
    }

    /**
     * Retrofit generates this implementation; the leading slash makes the path replace any path
     * part of BuildConfig.IP.
     */
    public interface token_ {
        @FormUrlEncoded
        @POST("/laravel-push/oauth/token")
        Call<JsonObject> getToken(@Field("username") String username, @Field("password") String password);
    }
}
