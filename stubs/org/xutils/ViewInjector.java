/*
 * Sets each @ViewInject field, superclasses included, to findViewById of its id; the fragment form
 * first inflates the nearest @ContentView layout, returning null when none exists.
 */
package org.xutils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Stand-in for xUtils' view injector (stubs/): inflates the layout named by @ContentView on the
 * class and sets each @ViewInject field to the view with its id.
 */
public class ViewInjector {

    public void inject(Object handler, View view) {
        for (Class<?> type = handler.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, view.findViewById(viewInject.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        for (Class<?> type = fragment.getClass(); type != null; type = type.getSuperclass()) {
            ContentView contentView = type.getAnnotation(ContentView.class);
            if (contentView != null) {
                View view = inflater.inflate(contentView.value(), container, false);
                inject(fragment, view);
                return view;
            }
        }
        return null;
    }
}
