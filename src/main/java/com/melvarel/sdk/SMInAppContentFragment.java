/*
 * Base fragment for in-app contents. The query built from the arguments that initialiseFragment
 * sets is the key of a process-wide cache, so a list seen before is already in contents when the
 * subclass builds its view. A GET to the platform then replaces the list and asks the subclass to
 * redraw through executeRefresh.
 */
package com.melvarel.sdk;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the push platform's in-app contents of a category: those received before at once, then the platform's
 * current ones (executeRefresh).
 */
public abstract class SMInAppContentFragment extends Fragment {
    /**
     * Static, so it is shared by every fragment for the life of the process and keyed by the full
     * query string; this code only adds or replaces entries.
     */
    private static final Map<String, List<SMInAppContent>> received = new HashMap<>();
    List<SMInAppContent> contents = new ArrayList<>();

    static void initialiseFragment(SMInAppContentFragment fragment, SMContentType type, String category, int count) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type.name());
        arguments.putString("category", category);
        arguments.putInt("count", count);
        fragment.setArguments(arguments);
    }

    abstract View getInitialisedView(LayoutInflater inflater, ViewGroup container);

    abstract void executeRefresh(View view);

    boolean hasContent() {
        return !contents.isEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        // For example, category "a b", type Image and count 5 give
        // "contents?category=a%20b&type=Image&count=5". Only the category is escaped.
        final String query = "contents?category=" + Uri.encode(arguments.getString("category")) + "&type=" + arguments.getString("type") + "&count=" + arguments.getInt("count");
        List<SMInAppContent> known = received.get(query);
        if (known != null)
            contents = known;
        new WebServiceManager(requireContext()).get(query, new SMCallback() {
            @Override
            public void onSuccess(String value) {
                contents = Arrays.asList(SMManager.GSON.fromJson(value, SMInAppContent[].class));
                received.put(query, contents);
                // The answer may arrive after the view is gone. getView() is then null, and only
                // the list and the cache are updated.
                if (getView() != null)
                    executeRefresh(getView());
            }

            @Override
            public void onError(int errorCode, Exception exception) {
            }
        });
        return getInitialisedView(inflater, container);
    }

    void sendOpenEvent(SMInAppContent content) {
        new WebServiceManager(requireContext()).sendEvent(new SMMessageEvent("Open", null, content.id, BaseMessage.LogicalType.InAppContent, null, null));
    }

    SMButtonFactory getButtonFactory() {
        return new SMButtonFactory(requireContext());
    }
}
