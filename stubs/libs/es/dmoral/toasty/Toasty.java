// Stand-in for Toasty (es.dmoral.toasty, not served by Maven Central): a plain Toast whose text
// sits on a rounded background in the colour of its kind.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private static final int ERROR = 0xFFD50000;
    private static final int INFO = 0xFF3F51B5;
    private static final int SUCCESS = 0xFF388E3C;
    private static final int WARNING = 0xFFFFA900;

    public static Toast error(Context context, CharSequence message) {
        return custom(context, message, ERROR);
    }

    public static Toast info(Context context, CharSequence message) {
        return custom(context, message, INFO);
    }

    public static Toast success(Context context, CharSequence message) {
        return custom(context, message, SUCCESS);
    }

    public static Toast warning(Context context, CharSequence message) {
        return custom(context, message, WARNING);
    }

    /**
     * Only text is shown, unlike Toasty, whose error, info, success and warning calls with just a
     * context and a message also show the kind's icon.
     */
    private static Toast custom(Context context, CharSequence message, int color) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        float dp = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(24 * dp);
        view.setBackground(bg);
        toast.setView(view);
        return toast;
    }
}
