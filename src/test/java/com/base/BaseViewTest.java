package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.view.annotation.ViewInject;

@RunWith(RobolectricTestRunner.class)
public class BaseViewTest {

    static class Holder extends BaseViewHolder {
        @ViewInject(android.R.id.text1)
        TextView text;

        Holder(View view) {
            super(view);
        }
    }

    static class RecyclerHolder extends BaseRecyclerViewHolder {
        @ViewInject(android.R.id.text1)
        TextView text;

        RecyclerHolder(View view) {
            super(view);
        }
    }

    @Test
    public void measuresBySpecMode() {
        BaseView view = new BaseView(RuntimeEnvironment.getApplication()) {
            @Override
            protected int getSuggestedMinimumWidth() {
                return 50;
            }
        };
        view.measure(MeasureSpec.makeMeasureSpec(30, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY));
        assertEquals(30, view.width);
        assertEquals(80, view.height);

        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(50, view.getMeasuredWidth());
        assertEquals(0, view.getMeasuredHeight());
    }

    @Test
    public void holdersGetTheirViewsInjected() {
        View item = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(android.R.layout.simple_list_item_1, null);

        assertSame(item, new Holder(item).text);
        RecyclerHolder recyclerHolder = new RecyclerHolder(item);
        assertSame(item, recyclerHolder.text);
        assertSame(item, recyclerHolder.getV());
    }
}
