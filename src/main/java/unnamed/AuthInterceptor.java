package unnamed;

import android.content.Context;

import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor of the clients the app builds when the SPG gateway certified the device: a request
 * that carries no Authorization header gets the stored access token as "bearer" token.
 * The factory methods are the names the callers use.
 */
public class AuthInterceptor implements Interceptor {
    private Context context;

    public AuthInterceptor forActivity(Context context) {
        this.context = context;
        return this;
    }

    public AuthInterceptor withContext(Context context) {
        return forActivity(context);
    }

    public AuthInterceptor create(Context context) {
        return forActivity(context);
    }

    public AuthInterceptor build(Context context) {
        return forActivity(context);
    }

    public AuthInterceptor attach(Context context) {
        return forActivity(context);
    }

    public AuthInterceptor buildInterceptor(Context context) {
        return forActivity(context);
    }

    public AuthInterceptor createInterceptor(Context context) {
        return forActivity(context);
    }

    public AuthInterceptor create() {
        return forActivity(null);
    }

    public AuthInterceptor build() {
        return forActivity(null);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Authorization") == null) {
            Context ctx = context != null ? context : MelteRaApplication.getAppContext();
            String token = ctx == null ? null : AccessTokenDto.getAccessTokenDto(ctx).accessToken;
            if (token != null) {
                request = request.newBuilder().header("Authorization", "bearer " + token).build();
            }
        }
        return chain.proceed(request);
    }
}
