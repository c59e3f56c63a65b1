/*
 * Reads and creates device configurations and reads profiles through a REST API, using the HTTP
 * helpers inherited from AbstractApiAccessor. Each operation comes in two forms: a blocking form
 * that returns an HttpResult and throws ClientException, and a form that reports through a
 * ResultApiCallback. Overloads without an ETag or RequestDescription delegate with
 * SDKOptional.absent() or DEFAULT_REQUEST_DESCRIPTION. Response bodies are parsed as a JSON array
 * or object and mapped by Config.from, CloudConfig.from or Profile.from. Per-device lookups list
 * configs filtered by a deviceType parameter, then pick the entry whose device unique id matches.
 */
package com.kontakt.sdk.android.http;

import com.kontakt.sdk.android.common.interfaces.SDKFunction;
import com.kontakt.sdk.android.common.interfaces.SDKPredicate;
import com.kontakt.sdk.android.common.interfaces.SDKThrowableFunction;
import com.kontakt.sdk.android.common.model.CloudConfig;
import com.kontakt.sdk.android.common.model.Config;
import com.kontakt.sdk.android.common.model.ICloudConfig;
import com.kontakt.sdk.android.common.model.IConfig;
import com.kontakt.sdk.android.common.model.IDevice;
import com.kontakt.sdk.android.common.model.IProfile;
import com.kontakt.sdk.android.common.model.Profile;
import com.kontakt.sdk.android.common.util.SDKOptional;
import com.kontakt.sdk.android.http.data.ConfigData;
import com.kontakt.sdk.android.http.exception.ClientException;
import com.kontakt.sdk.android.http.interfaces.ConfigurationApiAccessor;
import com.kontakt.sdk.android.http.interfaces.ResultApiCallback;
import com.squareup.okhttp.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*package*/ final class ConfigurationApiAccessorImpl extends AbstractApiAccessor implements ConfigurationApiAccessor {
    /**
     * The key and URL are only handed to the superclass; this class keeps no fields of its own, so
     * every call builds its request from scratch.
     */
    ConfigurationApiAccessorImpl(String apiKey, String apiUrl) {
        super(apiKey, apiUrl);
    }

    @Override
    public HttpResult<IConfig> createConfig(ConfigData configData) throws ClientException {
        // Posts the ConfigData to config/create and reads the whole body as a JSON array. Only the
        // element at index 0 becomes the Config. An empty array makes getJSONObject(0) throw, and
        // that surfaces as IllegalStateException, not ClientException.
        return createAndTransform("config/create",
                configData,
                new SDKThrowableFunction<ResponseBody, JSONArray, Exception>() {
                    @Override
                    public JSONArray apply(ResponseBody object) throws Exception {
                        // object.string() reads the entire body in one go; malformed JSON leaves
                        // this function as a JSONException.
                        return new JSONArray(object.string());
                    }
                },
                new SDKFunction<JSONArray, IConfig>() {
                    @Override
                    public Config apply(JSONArray object) {
                        // SDKFunction.apply declares no checked exceptions, so the JSONException
                        // has to be wrapped in an unchecked IllegalStateException to get out of
                        // the mapper.
                        try {
                            return Config.from(object.getJSONObject(0));
                        } catch (JSONException ex) {
                            throw new IllegalStateException(ex);
                        }
                    }
                });
    }

    @Override
    public void createConfig(ConfigData configData, ResultApiCallback<IConfig> apiCallback) {
        // Only the ConfigData parameters go into the request; no ETag is set for create calls.
        RequestDescription requestDescription = RequestDescription
                .start()
                .addParameters(configData.getParameters())
                .build();
        // The callback variant expects status 201 and, like the blocking create, keeps the first
        // element of the JSON array body.
        postAsync("config/create", requestDescription, 201, apiCallback, JSON_ARRAY_EXTRACT_FUNCTION,
                new SDKFunction<JSONArray, IConfig>() {
                    @Override
                    public IConfig apply(JSONArray object) {
                        try {
                            return Config.from(object.getJSONObject(0));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
    }

    @Override
    public HttpResult<ICloudConfig> createCloudConfig(ConfigData configData) throws ClientException {
        // Same endpoint, body parsing and first-element rule as createConfig; only the mapper
        // differs, reading element 0 as a CloudConfig.
        return createAndTransform("config/create",
                configData,
                new SDKThrowableFunction<ResponseBody, JSONArray, Exception>() {
                    @Override
                    public JSONArray apply(ResponseBody object) throws Exception {
                        return new JSONArray(object.string());
                    }
                },
                new SDKFunction<JSONArray, ICloudConfig>() {
                    @Override
                    public CloudConfig apply(JSONArray object) {
                        try {
                            return CloudConfig.from(object.getJSONObject(0));
                        } catch (JSONException ex) {
                            throw new IllegalStateException(ex);
                        }
                    }
                });
    }

    @Override
    public void createCloudConfig(ConfigData configData, ResultApiCallback<ICloudConfig> apiCallback) {
        // Built the same way as the IConfig callback variant; the JSON array is extracted by the
        // shared JSON_ARRAY_EXTRACT_FUNCTION, not by an inline parser.
        RequestDescription requestDescription = RequestDescription
                .start()
                .addParameters(configData.getParameters())
                .build();
        // A status other than the expected 201 is left to postAsync to handle; the mapper below
        // only runs on the body it passes on.
        postAsync("config/create", requestDescription, 201, apiCallback, JSON_ARRAY_EXTRACT_FUNCTION,
                new SDKFunction<JSONArray, ICloudConfig>() {
                    @Override
                    public ICloudConfig apply(JSONArray object) {
                        try {
                            return CloudConfig.from(object.getJSONObject(0));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
    }

    @Override
    public HttpResult<List<IProfile>> listProfiles(SDKOptional<ETag> eTag) throws ClientException {
        // An absent optional is passed to setETag as null. A present one is forwarded unchanged
        // with the request.
        RequestDescription requestDescription = RequestDescription.start()
                .setETag(eTag.isPresent() ? eTag.get() : null).build();

        // The profile endpoint is read as a top-level JSON array. Config listings instead use the
        // overload that takes the "configs" key.
        return getAndTransformToList("profile",
                requestDescription,
                new SDKThrowableFunction<ResponseBody, JSONArray, Exception>() {
                    @Override
                    public JSONArray apply(ResponseBody object) throws Exception {
                        return new JSONArray(object.string());
                    }
                },
                new SDKFunction<JSONArray, List<IProfile>>() {
                    @Override
                    public List<IProfile> apply(JSONArray object) {
                        // Catches Exception broadly, so any failure in Profile.from is also
                        // rethrown as IllegalStateException, not just a JSONException.
                        try {
                            return toProfileList(object);
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex);
                        }
                    }
                });
    }

    @Override
    public HttpResult<List<IProfile>> listProfiles() throws ClientException {
        // Convenience overload that performs the listing without an ETag.
        return listProfiles(SDKOptional.<ETag>absent());
    }

    /**
     * Converts each array element in index order, so a 3-element array gives 3 profiles in the
     * same order. An empty array gives an empty list. A non-object element throws JSONException
     * before anything is returned. The result is unmodifiable, so callers cannot add to or remove
     * from it.
     */
    private static List<IProfile> toProfileList(JSONArray object) throws JSONException {
        List<IProfile> configList = new ArrayList<>();
        int size = object.length();

        for(int i = 0; i < size ; i ++) {
            configList.add(Profile.from(object.getJSONObject(i)));
        }
        return Collections.unmodifiableList(configList);
    }

    @Override
    public void listProfiles(SDKOptional<ETag> eTag, ResultApiCallback<List<IProfile>> apiCallback) {
        RequestDescription requestDescription = RequestDescription.start()
                .setETag(eTag.isPresent() ? eTag.get() : null).build();

        // Expects status 200. The shared JSON_ARRAY_EXTRACT_FUNCTION parses the body before
        // toProfileList maps it.
        getAsync("profile", requestDescription, 200, apiCallback, JSON_ARRAY_EXTRACT_FUNCTION,
                new SDKFunction<JSONArray, List<IProfile>>() {
                    @Override
                    public List<IProfile> apply(JSONArray object) {
                        try {
                            return toProfileList(object);
                        } catch (JSONException ex) {
                            throw new IllegalStateException(ex);
                        }
                    }
                });
    }

    @Override
    public void listProfiles(ResultApiCallback<List<IProfile>> apiCallback) {
        listProfiles(SDKOptional.<ETag>absent(), apiCallback);
    }

    @Override
    public HttpResult<IProfile> getProfile(String profileName, SDKOptional<ETag> eTag) throws ClientException {
        // The name is inserted into the path verbatim, so "default" becomes "profile/default". A
        // null name becomes "profile/null" through String.format.
        String uri = String.format("profile/%s", profileName);
        RequestDescription requestDescription = RequestDescription.start()
                .setETag(eTag.isPresent() ? eTag.get() : null).build();

        // This getAndTransform overload hands the mapper an already-parsed JSONObject.
        // Profile.from needs no try block here because it throws no checked exception.
        return getAndTransform(uri, requestDescription, new SDKFunction<JSONObject, IProfile>() {
            @Override
            public Profile apply(JSONObject object) {
                return Profile.from(object);
            }
        });
    }

    @Override
    public HttpResult<IProfile> getProfile(String profileName) throws ClientException {
        return getProfile(profileName, SDKOptional.<ETag>absent());
    }

    @Override
    public void getProfile(String profileName, SDKOptional<ETag> etag, ResultApiCallback<IProfile> apiCallback) {
        String uri = String.format("profile/%s", profileName);
        RequestDescription requestDescription = RequestDescription.start()
                .setETag(etag.isPresent() ? etag.get() : null).build();
        // Uses the object extractor rather than the array one, because a single profile is one
        // JSON object.
        getAsync(uri, requestDescription, 200, apiCallback, JSON_OBJECT_EXTRACT_FUNCTION,
                new SDKFunction<JSONObject, IProfile>() {
                    @Override
                    public IProfile apply(JSONObject object) {
                        return Profile.from(object);
                    }
                });
    }

    @Override
    public void getProfile(String profileName, ResultApiCallback<IProfile> apiCallback) {
        getProfile(profileName, SDKOptional.<ETag>absent(), apiCallback);
    }

    @Override
    public HttpResult<List<IConfig>> listConfigs(RequestDescription requestDescription) throws ClientException {
        // The body is a JSON object whose "configs" key holds the array. Each element of that
        // array is mapped with Config.from.
        return getAndTransformToList("config", requestDescription, "configs",
                new SDKFunction<JSONObject, IConfig>() {
                    @Override
                    public Config apply(JSONObject object) {
                        return Config.from(object);
                    }
                });
    }

    @Override
    public HttpResult<List<IConfig>> listConfigs() throws ClientException {
        // DEFAULT_REQUEST_DESCRIPTION comes from the superclass and carries no ETag and no
        // deviceType filter.
        return listConfigs(DEFAULT_REQUEST_DESCRIPTION);
    }

    @Override
    public void listConfigs(RequestDescription requestDescription, ResultApiCallback<List<IConfig>> apiCallback) {
        // Asynchronous counterpart of the listing above. It expects status 200 and reads the same
        // "configs" key.
        transformToListAsynchronously("config", requestDescription, 200, "configs", apiCallback,
                new SDKFunction<JSONObject, IConfig>() {
                    @Override
                    public IConfig apply(JSONObject object) {
                        return Config.from(object);
                    }
                });
    }

    @Override
    public void listConfigs(ResultApiCallback<List<IConfig>> apiCallback) {
        listConfigs(DEFAULT_REQUEST_DESCRIPTION, apiCallback);
    }

    @Override
    public HttpResult<List<ICloudConfig>> listCloudConfigs(RequestDescription requestDescription) throws ClientException {
        // Same endpoint and key as listConfigs; only the mapper differs. The
        // getCloudConfigForDevice methods route their CLOUD_BEACON-filtered request through here.
        return getAndTransformToList("config", requestDescription, "configs",
                new SDKFunction<JSONObject, ICloudConfig>() {
                    @Override
                    public CloudConfig apply(JSONObject object) {
                        return CloudConfig.from(object);
                    }
                });
    }

    @Override
    public HttpResult<List<ICloudConfig>> listCloudConfigs() throws ClientException {
        return listCloudConfigs(DEFAULT_REQUEST_DESCRIPTION);
    }

    @Override
    public void listCloudConfigs(RequestDescription requestDescription, ResultApiCallback<List<ICloudConfig>> apiCallback) {
        // Each element under "configs" becomes a CloudConfig. The status and key rules match the
        // IConfig variant.
        transformToListAsynchronously("config", requestDescription, 200, "configs", apiCallback,
                new SDKFunction<JSONObject, ICloudConfig>() {
                    @Override
                    public ICloudConfig apply(JSONObject object) {
                        return CloudConfig.from(object);
                    }
                });
    }

    @Override
    public void listCloudConfigs(ResultApiCallback<List<ICloudConfig>> apiCallback) {
        listCloudConfigs(DEFAULT_REQUEST_DESCRIPTION, apiCallback);
    }

    @Override
    public HttpResult<IConfig> getConfigForDevice(final String deviceUniqueId, SDKOptional<ETag> eTag)
            throws ClientException {
        // The deviceType parameter is set to the enum constant's name, BEACON, to narrow the
        // listing. Matching on the unique id happens locally afterwards.
        RequestDescription requestDescription = RequestDescription
                .start()
                .addParameter("deviceType", IDevice.DeviceType.BEACON.name())
                .setETag(eTag.isPresent() ? eTag.get() : null).build();

        // The whole listing result and the predicate go to the inherited
        // selectFirstOrReturnAbsent. In the blocking form, no match means that result is returned
        // to the caller rather than an exception being thrown.
        return selectFirstOrReturnAbsent(listConfigs(requestDescription), new SDKPredicate<IConfig>() {
            @Override
            public boolean test(IConfig target) {
                // The comparison uses equals, so it is exact and case-sensitive; "AbC1" does not
                // match "abc1".
                return target.getDeviceUniqueId().equals(deviceUniqueId);
            }
        });
    }

    @Override
    public HttpResult<IConfig> getConfigForDevice(String beaconUniqueId) throws ClientException {
        return getConfigForDevice(beaconUniqueId, SDKOptional.<ETag>absent());
    }

    @Override
    public void getConfigForDevice(final String deviceUniqueId, SDKOptional<ETag> etag,
                                   final ResultApiCallback<IConfig> apiCallback) {
        RequestDescription requestDescription = RequestDescription
                .start()
                .addParameter("deviceType", IDevice.DeviceType.BEACON.name())
                .setETag(etag.isPresent() ? etag.get() : null).build();

        // Delegates to the callback form of listConfigs and filters inside an adapter callback.
        // apiCallback is reached only through this adapter.
        listConfigs(requestDescription, new ResultApiCallback<List<IConfig>>() {
            @Override
            public void onSuccess(HttpResult<List<IConfig>> result) {
                HttpResult<IConfig> httpResult = selectFirstOrReturnAbsent(result, new SDKPredicate<IConfig>() {
                    @Override
                    public boolean test(IConfig object) {
                        return object.getDeviceUniqueId().equals(deviceUniqueId);
                    }
                });

                // When no config matches, the adapter calls its own onFailure, which forwards to
                // apiCallback. So the caller sees a ClientException here, whereas the blocking
                // variant hands back the result without a match.
                if (httpResult.isPresent())
                    apiCallback.onSuccess(httpResult);
                else
                    onFailure(new ClientException("No pending config found for the device."));

            }

            @Override
            public void onFailure(ClientException e) {
                // Failures of the listing itself reach the caller unchanged. This also carries the
                // "No pending config" exception raised above.
                apiCallback.onFailure(e);
            }
        });
    }

    @Override
    public void getConfigForDevice(String beaconUniqueId, ResultApiCallback<IConfig> apiCallback) {
        getConfigForDevice(beaconUniqueId, SDKOptional.<ETag>absent(), apiCallback);
    }

    @Override
    public HttpResult<ICloudConfig> getCloudConfigForDevice(final String beaconUniqueId, SDKOptional<ETag> eTag)
            throws ClientException {

        // Same flow as getConfigForDevice, but filtered by the CLOUD_BEACON deviceType and mapped
        // to ICloudConfig.
        RequestDescription requestDescription = RequestDescription
                .start()
                .addParameter("deviceType", IDevice.DeviceType.CLOUD_BEACON.name())
                .setETag(eTag.isPresent() ? eTag.get() : null).build();

        return selectFirstOrReturnAbsent(listCloudConfigs(requestDescription), new SDKPredicate<ICloudConfig>() {
            @Override
            public boolean test(ICloudConfig target) {
                // The parameter is captured as final so the anonymous predicate can read it.
                return target.getDeviceUniqueId().equals(beaconUniqueId);
            }
        });
    }

    @Override
    public HttpResult<ICloudConfig> getCloudConfigForDevice(String beaconUniqueId) throws ClientException {
        return getCloudConfigForDevice(beaconUniqueId, SDKOptional.<ETag>absent());
    }

    @Override
    public void getCloudConfigForDevice(final String deviceUniqueId, SDKOptional<ETag> eTag,
                                        final ResultApiCallback<ICloudConfig> apiCallback) {

        RequestDescription requestDescription = RequestDescription
                .start()
                .addParameter("deviceType", IDevice.DeviceType.CLOUD_BEACON.name())
                .setETag(eTag.isPresent() ? eTag.get() : null).build();

        // Mirrors the IConfig callback variant: list with the cloud filter, then match the unique
        // id inside onSuccess.
        listCloudConfigs(requestDescription, new ResultApiCallback<List<ICloudConfig>>() {
            @Override
            public void onSuccess(HttpResult<List<ICloudConfig>> result) {
                HttpResult<ICloudConfig> httpResult = selectFirstOrReturnAbsent(result, new SDKPredicate<ICloudConfig>() {
                    @Override
                    public boolean test(ICloudConfig object) {
                        return object.getDeviceUniqueId().equals(deviceUniqueId);
                    }
                });

                // An empty match becomes a ClientException routed through this adapter's
                // onFailure, never a success callback.
                if (httpResult.isPresent())
                    apiCallback.onSuccess(httpResult);
                else
                    onFailure(new ClientException("No pending config found for the device."));
            }

            @Override
            public void onFailure(ClientException e) {
                // Listing errors pass straight through to the caller's callback.
                apiCallback.onFailure(e);
            }
        });
    }

    @Override
    public void getCloudConfigForDevice(String beaconUniqueId, ResultApiCallback<ICloudConfig> apiCallback) {
        // Delegates with an absent ETag, so the listing request carries none.
        getCloudConfigForDevice(beaconUniqueId, SDKOptional.<ETag>absent(), apiCallback);
    }
}
