/*
 * An ExpandableListView whose adapter base class routes the child callbacks to getRealChildView
 * and getRealChildrenCount. Because getChildView and getChildrenCount are final, subclasses supply
 * child rows and counts only through the real methods.
 */
package cn.rentafen.kuaixiyiShop.adapter.baseAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组列表，配合AnimatedExpandableListAdapter使用：子项由getRealChildView/getRealChildrenCount提供
 */
public class AnimatedExpandableListView extends ExpandableListView {

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Extend this instead of BaseExpandableListAdapter; group methods are still implemented
	 * directly.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
