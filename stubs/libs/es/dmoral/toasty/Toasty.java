// Stand-in for Toasty (es.dmoral.toasty, not served by Maven Central): a plain Toast whose text
// sits on a rounded background in the colour of its kind. The icon flag is accepted and ignored.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private static final int NORMAL = 0xFF353A3E;
    private static final int ERROR = 0xFFD50000;
    private static final int INFO = 0xFF3F51B5;
    private static final int SUCCESS = 0xFF388E3C;
    private static final int WARNING = 0xFFFFA900;

    public static Toast normal(Context context, CharSequence message) {
        return custom(context, message, Toast.LENGTH_SHORT, NORMAL);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return custom(context, message, duration, NORMAL);
    }

    public static Toast error(Context context, CharSequence message) {
        return custom(context, message, Toast.LENGTH_SHORT, ERROR);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return custom(context, message, duration, ERROR);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, ERROR);
    }

    public static Toast info(Context context, CharSequence message) {
        return custom(context, message, Toast.LENGTH_SHORT, INFO);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return custom(context, message, duration, INFO);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, INFO);
    }

    public static Toast success(Context context, CharSequence message) {
        return custom(context, message, Toast.LENGTH_SHORT, SUCCESS);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return custom(context, message, duration, SUCCESS);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, SUCCESS);
    }

    public static Toast warning(Context context, CharSequence message) {
        return custom(context, message, Toast.LENGTH_SHORT, WARNING);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return custom(context, message, duration, WARNING);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, WARNING);
    }

    private static Toast custom(Context context, CharSequence message, int duration, int color) {
        Toast toast = Toast.makeText(context, message, duration);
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
