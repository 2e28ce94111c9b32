/*
 * Builds Retrofit service proxies that use Gson, against a base URL read from the natefood.server
 * system property, with a fixed fallback. The builders are static and shared. The first
 * createService call adds a basic logging interceptor and 100-second connect and read timeouts,
 * then rebuilds the Retrofit instance.
 */
package www.natefood.com.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(System.getProperty("natefood.server", "https://webapp.foodorders.example/")).addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofit = retrofitBuilder.build();

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);

    public static <S> S createService(Class<S> serviceClass) {

        // The interceptor check means the client setup runs only on the first call; later calls
        // reuse the rebuilt Retrofit.
        if (!httpClient.interceptors().contains(loggingInterceptor)) {
            httpClient.addInterceptor(loggingInterceptor);
            //two timeouts of 100 seconds each
            httpClient.connectTimeout(100, TimeUnit.SECONDS).readTimeout(100, TimeUnit.SECONDS).build();

            retrofitBuilder.client(httpClient.build());
            retrofit = retrofitBuilder.build();
        }
        return retrofit.create(serviceClass);
    }

}
