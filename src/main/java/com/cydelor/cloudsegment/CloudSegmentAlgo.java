/*
 * Supplies the segmentation details to the CloudAlgo base. initParams registers an empty
 * "image-segmenter" object in the inherited params. createCall wraps that object's "segmentParams"
 * array in a JSON body and posts it through a Retrofit service built for the CloudSegmentConfig
 * host, passing the inherited version code, signature, timestamp, device id and package name.
 */
package com.cydelor.cloudsegment;

import android.content.Context;
import android.util.Log;

import com.cydelor.common.network.NetworkManager;

import cloudalgo.CloudAlgo;
import cloudalgo.CloudAlgoConfig;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 *  分割功能封装类
 */
public class CloudSegmentAlgo extends CloudAlgo {

    public CloudSegmentAlgo(Context context) {
        super(context);
    }

    @Override
    protected void initParams() {
        JSONObject map = new JSONObject();
        params.put("image-segmenter", map);
    }

    @Override
    protected Call<CloudResponse<IaaSettings>> createCall() {
        // putParam must have set segmentParams before the call is built; otherwise opt returns
        // null and the log line below throws.
        Object data = params.get("image-segmenter").opt("segmentParams");
        Log.d("CloudSegmentAlgo", data.toString());
        JSONObject body = new JSONObject();
        try {
            body.put("segmentParams", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag is read from the shared CloudAlgoConfig host, while the request itself goes to
        // the host held in CloudSegmentConfig.
        boolean isNewApi = CloudAlgoConfig.getInstance().getHost().contains("wise");
        RequestBody REQUEST_BODY_JSON = RequestBody.create(MediaType.parse("application/json"), body.toString());
        CloudSegmentService service = NetworkManager.getRetrofit(CloudSegmentConfig.getInstance().getHost()).create(CloudSegmentService.class);
        return service.segment(String.valueOf(versionCode), signature, String.valueOf(timestamp), deviceId, REQUEST_BODY_JSON, packageName, isNewApi);
    }

    @Override
    protected String getTag() {
        return "CloudSegmentAlgo";
    }
}
