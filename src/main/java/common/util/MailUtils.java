package common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class MailUtils {

    /**
     * Subject and body are percent-encoded; all nulls give "mailto:". Example: ("a@b", null,
     * "hi") gives "mailto:a@b?body=hi".
     */
    static String buildMailtoUri(String address, String subject, String body) {

        StringBuilder builder = new StringBuilder();

        builder.append ("mailto:");
        if (address != null) {
            builder.append(address);
        }

        if (subject != null) {
            builder.append('?');
            builder.append("subject=").append(Uri.encode(subject));
        }

        if (body != null) {
            // '&' only when a subject already opened the query part.
            builder.append(subject != null ? '&' : '?');
            builder.append("body=").append(Uri.encode(body));
        }

        return builder.toString();
    }

    /**
     * Opens an email client with the given properties.
     *
     * @param context execution context
     * @param dialogTitle title of the email client
     * @param address (optional) receipient's email address
     * @param subject (optinal) subject of the email
     * @param body (optional) body of the email
     * @param errorMessage error message for the case where no application can handle the request
     */
    public static void sendEmail(Context context, String dialogTitle, String address ,
                                 String subject, String body, String errorMessage) {
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(buildMailtoUri(address, subject, body));
        emailIntent.setData(data);
        try {
            // When startActivity throws ActivityNotFoundException, a toast with errorMessage is
            // shown instead.
            context.startActivity(Intent.createChooser(emailIntent, dialogTitle));
        } catch (ActivityNotFoundException notFound) {
            Toast.makeText (context, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
