/*
 * Turns Retrofit 1 failures into text: readResponseBody pulls the raw body out of a RetrofitError,
 * and getErrorMessage parses that body as a JSON object and takes its first message.
 * roleForRadioId maps the member-role radio buttons to role names.
 */
package app.support;

import android.text.TextUtils;

import com.zalrora.android.R;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import timber.log.Timber;

public class ErrorMessages {

  /**
   * Matches "dw=" then a digit and, lazily, at least one more character.
   */
  public static final Pattern widthPattern = Pattern.compile("dw=\\d.+?");

  public static final Pattern heightPattern = Pattern.compile("dh=\\d.+?");


  /**
   * Extracts server's response data.
   *
   * @return The response string, or null if not available.
   */
  public static String readResponseBody(Throwable throwable) {
    if (!(throwable instanceof RetrofitError)) {
      return null;
    }
    RetrofitError retrofitError = (RetrofitError) throwable;
    Response response = retrofitError.getResponse();
    // A RetrofitError that carries no response yields null.
    if (response == null) {
      return null;
    }

    TypedByteArray body = (TypedByteArray) response.getBody();
    return new String(body.getBytes());
  }


  /**
   * Returns the first error message in the response of the given Throwable.
   *
   * @param throwable The thrown error.
   * @return The detail message.
   */
  public static String getErrorMessage(Throwable throwable) {

    String responseBody = readResponseBody(throwable);

    if (TextUtils.isEmpty(responseBody)) {

      return null;
    }

    try {

      JSONObject jsonObj = new JSONObject(responseBody);
      String errorMsg = null;

      try {

        // Takes the value of the first key as an array and returns its first entry, e.g.
        // {"email":["is taken"]} gives "is taken"; an empty object gives null, and a non-array
        // value is logged and gives null.
        errorMsg = jsonObj.length() == 0
            ? null : jsonObj.getJSONArray(jsonObj.keys().next()).getString(0);

      } catch (JSONException e) {

        Timber.e(e);
      }

      return errorMsg;

    } catch (JSONException e) {

      Timber.e(e);

      return null;
    }
  }


  public static String roleForRadioId(int radioId) {

    switch (radioId) {

      case R.id.viewer_radio_button:

        return "viewer";

      case R.id.editor_radio_button:

        return "editor";

      case R.id.owner_radio_button:

        return "owner";

      default:

        // An unknown id throws instead of falling back to a role.
        throw new IllegalArgumentException("Unknown project member role: " + radioId);
    }
  }
}
