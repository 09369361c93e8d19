// Stand-in for SlimAdapter (net.idik.lib.slimadapter, not served by Maven Central): fills one row
// for an item of type T. Register it as an anonymous class so that T can be read back.
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector);
}
