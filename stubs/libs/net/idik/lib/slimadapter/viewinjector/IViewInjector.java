// Stand-in for SlimAdapter (net.idik.lib.slimadapter, not served by Maven Central): what an
// injector gets to fill one row. Non-generic, with a generic findViewById so that the app's
// uncast assignments compile; the setters return the injector for chaining.
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

public interface IViewInjector {

    <T extends View> T findViewById(int id);

    IViewInjector text(int id, CharSequence text);

    IViewInjector visible(int id);

    IViewInjector gone(int id);

    IViewInjector clicked(int id, View.OnClickListener listener);
}
