package com.zenbevio.udp.sdk.common.rest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for REST clients; subclasses supply baseUrl, which buildUrl expects to end with "/", and
 * may keep a shared instance.
 */
public abstract class RestClient {
    protected static final String CONTENT_TYPE_HEADER = "Content-Type";
    protected static final String SEPARATOR = "/";

    protected static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    protected static final String JSON_TYPE = "application/json; charset=UTF-8";

    protected static RestClient instance;
    protected String baseUrl;

    private void appendHeader(HttpURLConnection conn, Map<String, String> headers, String contentType){
        if ((headers != null) && (!headers.isEmpty())) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Runs after the caller's headers, so contentType replaces any Content-Type passed in
        // headers.
        conn.setRequestProperty(CONTENT_TYPE_HEADER, contentType);
    }

    /**
     * Process the response from the server. Copies the response headers and
     *   the HTTP status code, reads the body from the given stream and, for a
     *   2xx status, parses it into the expected entity type.
     * @param conn: The connection the response was received on.
     * @param is: The input stream containing the raw response body.
     * @param clssType: The class of the entity object we are expecting to receive back.
     * @return: The RestResponse object containing the entity object of the REST response.
     */
    private RestResponse<BaseModel> processResponse(HttpURLConnection conn, InputStream is, Class clssType) throws IOException{

        RestResponse<BaseModel> result = new RestResponse<BaseModel>();
        // A header with several values gives one putHeader call per value; HttpURLConnection
        // reports the status line under a null key.
        Iterator<Map.Entry<String, List<String>>> itr = conn.getHeaderFields().entrySet().iterator();
        Map.Entry<String, List<String>> entry;
        while (itr.hasNext()) {
            entry = itr.next();
            Iterator<String> itrVal = entry.getValue().iterator();
            while (itrVal.hasNext()) {
                result.putHeader(entry.getKey(), itrVal.next());
            }
        }

        result.setStatusCode(conn.getResponseCode());
        // A 204 response skips reading, so rawData and entity stay unset.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buff = new byte[4096];
            int len = 0;
            // The body is decoded once, as UTF-8, so a character split between two reads stays whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = bis.read(buff)) != -1) {
                bytes.write(buff, 0, len);
            }
            String rawData = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            result.setRawData(rawData);

            // Only 2xx bodies become an entity; other bodies stay as raw text for
            // checkErrorAndThrow.
            if (result.getStatusCode() / 100 == 2) {
                JSONObject jsonResp = null;
                try {
                    jsonResp = new JSONObject(rawData);
                }
                catch(JSONException e) {
                    // A body that is not JSON leaves the entity source null.
                }

                // A body that is not a JSON object reaches fromJsonObject as null.
                result.setEntity(BaseModel.fromJsonObject(clssType, jsonResp));
            }
        }

        return result;
    }

    /**
     *
     * Build the complete URL for the REST call by appending the base URL, path of the request and parameters.
     * @param path: The path of the URL with the entity and predicates if any.
     * @param urlParams: the parameters
     * @return: The requested URL.
     */
    protected String buildUrl(String path, Map<String, String> urlParams){
        if (path.startsWith(SEPARATOR)){
            path = path.substring(SEPARATOR.length());
        }

        // A path starting with "http" is used as the full URL and baseUrl is ignored.
        String url = (path.startsWith("http") ? path : (baseUrl + path));

        String queryParam = encodeParameters(urlParams);

        // A null or empty parameter map adds no "?".
        if (queryParam != null && !queryParam.isEmpty()){
            url += "?" + queryParam;
        }

        return url;
    }

    /**
     * Returns normally for any 2xx status; otherwise always throws.
     */
    protected void checkErrorAndThrow(RestResponse resp){
        if(resp.getStatusCode()/100 != 2){
            String error = null;
            try{
                JSONObject errorObj = new JSONObject(resp.getRawData());
                // A JSON body without "message" makes getString throw, so the raw body is used
                // instead.
                error = errorObj.getString("message");

            }catch(JSONException e){
                error = resp.getRawData();
            }
            throw new RuntimeException(error);
        }
    }

    /**
     * Encodes the parameters for inclusion into a URI.
     * @return a URI-ready encoded string version of the parameters.
     */
    protected String encodeParameters(Map<String, String> parameters) {
        // Null gives null and an empty map gives "", and buildUrl treats both as no query.
        if (parameters == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> item : parameters.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // One-argument URLEncoder.encode uses the platform default encoding and turns spaces
            // into "+"; pair order follows the map's iteration order.
            sb.append(URLEncoder.encode(item.getKey()));
            sb.append("=");
            sb.append(URLEncoder.encode(item.getValue()));
        }
        return sb.toString();
    }

    /**
     * Platform default trust manager, backed by the system CA store.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system CA store.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    /**
     * Execute the REST call for the given arguments
     *
     * @param httpMethod : The HTTP Method for this execute
     * @param path : the url path for this execute
     * @param reqObject : the data needs to send to server, immutable
     * @param headers : the header for the http connection
     * @param urlParams : the url parameter values
     * @param expectedEntityType : expected object type
     * @param contentType : the content type of the request body
     * @return RestResponse entity BaseModel expected object type comes from server
     */
    protected RestResponse<BaseModel> execute(HttpMethod httpMethod,
                                              String path, BaseModel reqObject, Map<String, String> headers,
                                              Map<String, String> urlParams, Class expectedEntityType, String contentType) {

        HttpURLConnection conn= null;
        RestResponse<BaseModel> result = null;
        try {
            URL url = new URL(buildUrl(path, urlParams));
            X509TrustManager x509tm = defaultTrustManager();
            SSLSocketFactoryCompat sslSocketFactory = new SSLSocketFactoryCompat(x509tm);
            conn = (HttpURLConnection) url.openConnection();
            appendHeader(conn, headers, contentType);
            conn.setRequestMethod(httpMethod.getName());
            // Only methods that carry a body enable output.
            conn.setDoOutput(httpMethod.getHasRequestBody());
            conn.setDoInput(true);
            // The socket factory is built on every call but installed only for https URLs.
            if(url.getProtocol().equals("https")){
                ((HttpsURLConnection)conn).setSSLSocketFactory(sslSocketFactory);
            }

            if (reqObject != null){

                String body;
                // Any unrecognised content type is serialized as JSON.
                switch(contentType){
                    case JSON_TYPE:
                        body = reqObject.toJsonObject().toString();
                        break;
                    case FORM_TYPE:
                        body = reqObject.toFormString();
                        break;
                    default:
                        body = reqObject.toJsonObject().toString();
                }

                //writing the body into the HTTP post body if needed
                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.flush();
                out.close();
            }

            // Opening the output stream already connects, in which case this call has no effect.
            conn.connect();
            // getInputStream throws for status 400 and above, which sends those responses to the
            // catch block.
            result = processResponse(conn, conn.getInputStream(), expectedEntityType);

        } catch (Exception e) {
            try {
                // For status 400 and above the error body is returned as a normal result, so
                // callers must check the status. Any other failure, including getResponseCode
                // itself throwing, ends as a RuntimeException "DATA_COMMUNICATION_ERROR".
                if(conn != null && conn.getResponseCode() >= 400){
                    result = processResponse(conn, conn.getErrorStream(), expectedEntityType);
                }
                else throw new RuntimeException("DATA_COMMUNICATION_ERROR_OTHER", e);
            } catch(Exception e1) {
                throw new RuntimeException("DATA_COMMUNICATION_ERROR", e1);
            }
        }finally {
            // Runs on success and on failure.
            if(conn != null) conn.disconnect();
        }

        return result;
    }

}
