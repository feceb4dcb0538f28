/*
 * Fetches one CMS page from the get_cms endpoint and shows its title in a TextView and its HTML
 * body in a WebView. The screen title comes from the fragment's "title" argument. The page
 * requested is whatever pageName returns, so a subclass can reuse the whole load-and-render path
 * for another page. tag and context are set in init before loadData, because the request callbacks
 * use them.
 */
package velvatra.in.velvatra.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import velvatra.in.velvatra.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import spitech.co.in.spitech.SpiTechConfig;

public class ServiceFragment extends BaseFragment {
    private TextView page_title;
    private WebView page_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must carry "title"; if no arguments were set, this call fails before the
        // view is inflated.
        title=getArguments().getString("title");
        getActivity().setTitle(title);
        View view=inflater.inflate(R.layout.about,container,false);
        page_title=(TextView)view.findViewById(R.id.page_title);
        page_content=(WebView) view.findViewById(R.id.page_content);
        init();
        return  view;
    }

    void init() {
        // Sets the title again, then sets tag and context, which loadData's queue and callbacks
        // need.
        title=getArguments().getString("title");
        getActivity().setTitle(title);
        tag=getActivity().getClass().getSimpleName();
        context=getActivity();
		loadData();
    }
	
	void loadData(){
		StringRequest stringRequest =new StringRequest(Request.Method.POST, SpiTechConfig.api + "get_cms", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String result=new String(response);
                Log.d(tag,result);
                try{

                    JSONObject jsonObject=new JSONObject(result);

                    if(jsonObject.getString("status_code").equalsIgnoreCase("1")){
                        // The "message" value is itself a JSON string, so it is parsed a second
                        // time to reach page_title and page_content.
                        JSONObject data=new JSONObject(jsonObject.getString("message"));
						page_title.setText(data.getString("page_title"));
                        // With a null base URL, the HTML is rendered from the string alone as
                        // UTF-8 text/html.
                        page_content.loadDataWithBaseURL(null, data.getString("page_content"),"text/html","UTF-8",null);
                    }else{
                        // A status other than "1" leaves both views empty; it is only logged.
                        Log.d(tag,"no record found");
                    }

                }catch (Exception ex){
                    Log.d(tag,ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the page stays blank.
                Log.d(tag,error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("apiKey",SpiTechConfig.apiKey);
                // Taken from pageName, so overriding that one method changes which page is
                // fetched.
                params.put("page_name",pageName());
                return params;
            }
        };
        RequestQueue requestQueue= Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
	}

    /** The CMS page to load; AboutFragment and ContactFragment name their own. */
    String pageName() {
        return "services";
    }
}
