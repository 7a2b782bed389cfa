/*
 * Posts a list of LocationSample values to v2/mot and expects a MOT back.
 */
package app.api;

import com.miridex.salsdk.models.MOT;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MotService {
    @POST("v2/mot")
    Call<MOT> requestMot(@Body List<LocationSample> samples);
}
