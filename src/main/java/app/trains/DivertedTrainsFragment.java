/*
 * Fetches a list of trains from a server and shows it in a searchable list. onCreateView inflates
 * the screen, shows a progress dialog, connects the search box to the adapter's filter and starts
 * FetchDivertedTask with "EC" and "TM". The task POSTs a JSON body whose "jsonIn" holds the
 * processed query, then reads the reply's "jsonIn", converts it from hex, decrypts it and hands
 * the JSON text to onPostExecute. onPostExecute turns that text into TrainInfo rows and installs a
 * TrainListAdapter, or shows the server's AlertMsg instead.
 */
package app.trains;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import security.HeaderEncoder;

public class DivertedTrainsFragment extends Fragment{

    EditText searchEdit;

    /**
     * Stays null until a reply with an empty AlertMsg arrives, so typing before then filters
     * nothing.
     */
    TrainListAdapter adapter;
    RecyclerView trainList;
    ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.diverted, container, false);

        trainList = result.findViewById(R.id.diverted_list);
        searchEdit = result.findViewById(R.id.diveted_search);

        // Shown before the fetch starts. It is closed when a list or an alert arrives, or when the
        // request fails or its reply is empty or unreadable. The final true lets the user cancel it.
        progressDialog = ProgressDialog.show(requireContext(), "", "Please wait ...",
                true, true);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable text) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // When user changed the Text; the adapter exists only after the list has loaded
                if (adapter != null) {
                    adapter.getFilter().filter(text);
                }
            }
        });

        // params[0] becomes excpType (with "#1" appended) and params[1] becomes excpDateType. The
        // task runs asynchronously, so onCreateView returns before any data arrives.
        new FetchDivertedTask().execute("EC", "TM");

        return result;
    }
    /**
     * An inner class, so it reads and sets the fragment's progressDialog, adapter and trainList
     * directly. doInBackground runs off the UI thread and returns "" on every failure path.
     */
    public class FetchDivertedTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpsURLConnection conn = null;
            DataOutputStream outputStream = null;
            String decodedReply = "";
            // Set only after a reply is fully decoded; any earlier failure leaves it "".
            String result = "";
            JSONObject jsonParam = new JSONObject();

            try {
                //Connect
                URL url = new URL(HeaderEncoder.getBaseUrl());

                conn = (HttpsURLConnection) url.openConnection();
                // Both limits are 15000 ms, that is 15 seconds, for connecting and for reading.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("charset", "utf-8");
                String metaKey = HeaderEncoder.getNonce();
                // The header name is "meta" plus the nonce, and its value is built from that same
                // nonce, so both must use one metaKey.
                conn.setRequestProperty("meta"+metaKey, HeaderEncoder.buildMetaValue(metaKey));

                conn.connect();
                // Example: with "EC" and "TM" this is
                // "service=ExceptionMob&subService=ExceptionalTrains&excpType=EC#1&excpDateType=TM".
                String queryString = "service=ExceptionMob&subService=ExceptionalTrains&excpType=" + params[0] + "#1&excpDateType=" + params[1];

                Log.d("HHH",queryString);

                jsonParam.put("jsonIn", HeaderEncoder.encrypt(queryString));

                outputStream = new DataOutputStream(conn.getOutputStream());
                outputStream.writeBytes(jsonParam.toString());
                outputStream.flush();
                outputStream.close();

                int responseCode = conn.getResponseCode();
                Log.d("HHH", String.valueOf(responseCode));
                String response = "";
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String inputLine;


                    // readLine drops line breaks, so a multi-line body is joined without
                    // separators.
                    while ((inputLine = in.readLine()) != null) {
                        response += inputLine;
                    }
                    in.close();
                } else {
                    // Any status other than 200 is handled like an empty body.
                    response = "";
                }

                if (!response.equals("")) {


                    JSONObject obj = new JSONObject(response);

                    response = (String) obj.get("jsonIn");
                    // An empty jsonIn leaves result as "", so onPostExecute shows the busy message.
                    if (!response.equals("")) {
                        // The hex text in "jsonIn" is converted by hexToString, and the resulting
                        // text is what decrypt receives.
                        decodedReply = new String(HeaderEncoder.hexToString(response));

                        JSONObject jsonIn = new JSONObject(HeaderEncoder.decrypt("YOUR_AES_KEY", "YOUR_AES_IV", decodedReply));

                        Log.d("hhh",String.valueOf(jsonIn));
                        // String.valueOf re-serialises the parsed object, so onPostExecute
                        // receives JSON text it can parse again.
                        result = String.valueOf(jsonIn);
                    }
                } else {
                    progressDialog.dismiss();
                    // The toast and finish() must run on the UI thread. Finishing the host
                    // activity closes this screen entirely.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(requireContext(), "Server Busy please try after sometime", Toast.LENGTH_LONG).show();
                            getActivity().finish();
                        }
                    });
                }

            } catch (IOException iOException) {
                // Exceptions are only logged. result is still "", so onPostExecute's catch shows
                // the busy message.
                iOException.printStackTrace();
            } catch (JSONException jSONException) {
                jSONException.printStackTrace();
            }
            // Runs after success and after either caught exception alike.
            if (conn != null) conn.disconnect();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return; // the user left the screen before the answer came
            List<TrainInfo> trainDataList = new ArrayList<TrainInfo>();
            try {
                // Runs on the UI thread. An empty result throws JSONException here; the catch closes
                // the dialog with the busy message unless the server-busy branch already did.
                JSONObject jsonObj  = new JSONObject(result);
                // If the reply has no AlertMsg key, getString throws, and the reply ends in the
                // busy-message catch.
                String error = jsonObj.getString("AlertMsg");
                if (error.equals("")) {
                    // One top-level start date is shared by every row.
                    String startDate = jsonObj.getString("ExcpStartDate");
                    JSONArray jsonArr = jsonObj.getJSONArray("ExcpTrains");
                    Log.d("LONG",String.valueOf(jsonArr.length()));
                    for (int i=0; i<jsonArr.length();i++){
                        JSONObject trainJson = jsonArr.getJSONObject(i);
                        String trainNumber = trainJson.getString("TrainNumber");
                        String trainName = trainJson.getString("TrainName");
                        // Example: SourceName "Alpha" and Source "ALP" give "Alpha - ALP"; dest is
                        // built the same way.
                        String source = trainJson.getString("SourceName")+" - "+trainJson.getString("Source");
                        String dest = trainJson.getString("DestinationName")+" - "+ trainJson.getString("Destination");

                        trainDataList.add(new TrainInfo(trainNumber,trainName,source,dest,startDate));

                    }

                    // The adapter shows this list and keeps a copy of it as the full set that
                    // filtering searches.
                    adapter = new TrainListAdapter(requireContext(),(ArrayList) trainDataList);

                    trainList.setAdapter(adapter);

                    progressDialog.dismiss();
                }else {
                    progressDialog.dismiss();
                    // No adapter is set on this path, so the search box stays inert.
                    Toast.makeText(requireContext(), jsonObj.getString("AlertMsg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The dialog is cancelable, so if the user already cancelled it, isShowing is
                // false and no toast appears.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Toast.makeText(requireContext(), "Server Busy please try after sometime", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
