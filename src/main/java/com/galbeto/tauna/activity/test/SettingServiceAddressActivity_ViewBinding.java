/*
 * Connects SettingServiceAddressActivity to its views: the constructor looks up the two required
 * views, stores them in the activity's fields and routes list item clicks to OnItemClickListener
 * and add-row clicks, debounced, to OnClickListener. It keeps its own references to those views so
 * unbind can detach both listeners and clear the fields. unbind works once per binding; a later
 * call throws.
 */
package com.galbeto.tauna.activity.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.tauna.R;

public class SettingServiceAddressActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; set to null by unbind to mark the bindings cleared.
     */
    private SettingServiceAddressActivity target;

    /**
     * Held only so unbind can remove the listeners after the activity's fields are cleared.
     */
    private View listViewRef;
    private View addressLayoutRef;

    @UiThread
    public SettingServiceAddressActivity_ViewBinding(SettingServiceAddressActivity target) {
        // Searches the whole window hierarchy by using the decor view as the root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingServiceAddressActivity_ViewBinding(final SettingServiceAddressActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the text names the field and method for
        // that error.
        view = Utils.findRequiredView(source, R.id.list_view, "field 'listView' and method 'OnItemClickListener'");
        target.listView = Utils.castView(view, R.id.list_view, "field 'listView'", ListView.class);
        listViewRef = view;
        ((AdapterView)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.OnItemClickListener(position);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_address_layout, "field 'addressLayout' and method 'OnClickListener'");
        target.addressLayout = Utils.castView(view, R.id.add_address_layout, "field 'addressLayout'", LinearLayout.class);
        addressLayoutRef = view;
        // The debouncing listener ignores further clicks that arrive before the current one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClickListener(clicked);
            }
        });
    }

    @Override
    @CallSuper public void unbind() {
        SettingServiceAddressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind hits the check above.
        this.target = null;

        target.listView = null;
        target.addressLayout = null;

        ((AdapterView)listViewRef).setOnItemClickListener(null);
        listViewRef = null;
        addressLayoutRef.setOnClickListener(null);
        addressLayoutRef = null;
    }
}
