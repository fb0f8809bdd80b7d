/*
 * Sends one JSON POST over HttpURLConnection and parses the reply as a single JSON object.
 */
package nz.co.alvorio.beervana.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON to the festival's server and hands back its JSON answer.
 */
public class ApiClient {

    /**
     * Writes json as the UTF-8 request body, then reads the whole reply line by line into one
     * string for JSONObject. The reply is decoded with the platform default charset. An error HTTP
     * status makes getInputStream throw IOException, and a body that is not a JSON object throws
     * JSONException.
     */
    public static JSONObject postJson(String url, String json) throws IOException, JSONException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        try {
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(json.getBytes("UTF-8"));
            outputStream.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String string;
            while ((string = reader.readLine()) != null) {
                stringBuilder.append(string).append("\n");
            }
            reader.close();
            return new JSONObject(stringBuilder.toString());
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            urlConnection.disconnect();
        }
    }
}
