/*
 * Lets the user send a typed feedback message to the API and open an external page. The click
 * handlers are set in onCreateView. sendFeedback reads the text field, makes no request when it is
 * blank, and reports the outcome with toasts. showWeeanaPage picks an in-app deep link, a web page
 * or a store listing, depending on whether a particular app package is installed.
 */
package com.dalsadex.dx.weeanatv.ui.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.dalsadex.dx.weeanatv.R
import com.dalsadex.dx.weeanatv.models.FeedBackResponse
import com.dalsadex.dx.weeanatv.ui.activities.MainActivity
import com.dalsadex.dx.weeanatv.util.ApiUtils
import com.dalsadex.dx.weeanatv.util.ServiceUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedBackFragment : Fragment() {
    lateinit var activity: MainActivity
    lateinit var sendButtonObj: ImageButton
    lateinit var feedbackWeeanaPageObj: ImageButton

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not MainActivity.
        activity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_feedback, container, false)
        sendButtonObj = view.findViewById(R.id.sendFeedBackButton)
        feedbackWeeanaPageObj = view.findViewById(R.id.feedbackWeeanaPage)

        sendButtonObj.setOnClickListener {
            sendFeedback()
        }
        feedbackWeeanaPageObj.setOnClickListener { showWeeanaPage() }

        return view
    }

    private fun sendFeedback() {
        val apiService = ApiUtils.apiService
        // Clicks only come from a live view, so view is set when this runs.
        val feedBack = view?.findViewById<TextInputEditText>(R.id.textFeedBack)
        // Trimming makes input made only of whitespace count as empty, and "  hi " is sent as
        // "hi".
        val data = feedBack!!.text.toString().trim()

        if (data.isNotEmpty()) {
            val res = apiService.feedbackRequest(data)
            res.enqueue(object : Callback<FeedBackResponse> {
                override fun onResponse(
                    call: Call<FeedBackResponse>,
                    response: Response<FeedBackResponse>
                ) {
                    // The field is cleared only on success, so the text is still there to resend
                    // after an error.
                    if (response.isSuccessful) {
                        Toast.makeText(activity, activity.getString(R.string.thank_you), Toast.LENGTH_SHORT).show()
                        // The view is looked up again because it may have been recreated, or be
                        // gone, while the request was pending.
                        view?.findViewById<TextInputEditText>(R.id.textFeedBack)?.text?.clear()
                    } else {
                        // A non-2xx status from the server.
                        Toast.makeText(activity, activity.getString(R.string.error_status), Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onFailure(call: Call<FeedBackResponse>, t: Throwable) {
                    // Retrofit calls this for network errors or a body that cannot be converted,
                    // and not for error statuses.
                    Toast.makeText(activity, t.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Toast.makeText(activity, getString(R.string.plase_fill_the_field), Toast.LENGTH_SHORT).show()
        }
    }

    private fun showWeeanaPage() {
        // The check uses the package name, so the deep link is only tried when that app is
        // present.
        if (ServiceUtils.isAppInstalled(activity, "com.facebook.katana")) {
            try {
                // This throws if the package cannot be found, and starting the activity throws if
                // nothing handles the deep link; in either case control moves to the web fallback.
                activity.packageManager.getPackageInfo("com.facebook.katana", 0)
                var myIntent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"))
                myIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(myIntent)
            } catch (e: Exception) {
                // The fallback is the same page opened as an ordinary web address.
                var myIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SamplePage"))
                myIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(myIntent)
            }
        } else {
            try {
                var myIntent = Intent(Intent.ACTION_VIEW)
                // When the app is not installed, its store listing is opened instead; if nothing
                // can handle that, the exception is caught and the screen stays as it was.
                myIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")
                myIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(myIntent)
            } catch (e: java.lang.Exception) {
            }
        }
    }
}
