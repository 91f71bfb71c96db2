package app.listeners;

import android.content.res.Configuration;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import android.widget.ListView;

import app.board.gauge.GridOption;
import app.board.gauge.OptionRowHolder;
import app.snackbar.ActionClickListener;

import com.ralvavio.main.almelio.R;
import com.ralvavio.main.almelio.activity.LogFilesListActivity;
import com.ralvavio.main.almelio.activity.MainActivity;

import java.util.ArrayList;

import menu.MenuOption;

import androidx.core.view.ViewCompat;

/**
 * Adapter for option lists with icons, for multi-choice dialog lists, and for the option grid of the main screen.
 */
public final class OptionsAdapter extends ArrayAdapter
{
	public final Object data;
	private final Object source;
	/**
	 * Fixed by the constructor: 0 gives icon rows, 1 gives the main grid, 2 gives a multi-choice
	 * list.
	 */
	private final int mode;

	/**
	 *
	 * @param activityContext The activity whose resources give the icon padding.
	 * @param context The context of the adapter.
	 * @param options An array of {@link MenuOption options}.
	 * @param titles The options whose icons are shown.
	 */
	public OptionsAdapter(LogFilesListActivity activityContext, LogFilesListActivity context, MenuOption[] options, MenuOption[] titles)
	{
		// Icons come from the titles array by position, so it must be at least as long as options.
		super(context, android.R.layout.select_dialog_item, android.R.id.text1, options);

		data = activityContext;
		source = titles;
		mode = 0;
	}

	/**
	 *
	 * @param preferences A {@link DialogParams} instance.
	 * @param context A {@link ContextThemeWrapper} instance.
	 * @param layout The layout id.
	 * @param options An array of {@link CharSequence}.
	 * @param list A {@link RecycleListView}.
	 */
	public OptionsAdapter(boolean[] preferences, ContextThemeWrapper context, int layout, CharSequence[] options, ListView list)
	{
		super(context, layout, android.R.id.text1, options);

		data = preferences;
		source = list;
		mode = 2;
	}

	/**
	 *
	 * @param context The activity context.
	 * @param objects An {@link ArrayList} collection of {@link GridOption options}.
	 * @param callback The callback object.
	 */
	public OptionsAdapter(MainActivity context, ArrayList objects, ActivityFlagHolder callback)
	{
		// The list is also kept as source, so getCount reports its size directly.
		super(context, R.layout.layout_grid_item_rows, objects);

		source = objects;
		data = callback;
		mode = 1;
	}

	@Override
	public int getCount()
	{
		int count;

		switch (mode)
		{
			case 1:
			{
				count = ((ArrayList) source).size();
				break;
			}
			default:
				count = super.getCount();
		}

		return count;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup)
	{
		final Object source = this.source;
		final Object callback = data;

		switch (mode)
		{
			case 1:
			{
				OptionRowHolder holder;

				// A recycled view reuses its holder from the tag instead of looking the children
				// up again.
				if (view == null)
				{
					view = LayoutInflater.from(getContext()).inflate(R.layout.layout_grid_item_rows, viewGroup, false);

					holder = new OptionRowHolder();
					holder.icon = view.findViewById(R.id.KVA_ICON);
					holder.title = view.findViewById(R.id.KVA_ITEM_NAME);
					holder.container = view.findViewById(R.id.KVA_LIST_ITEM_TEXTVIEW_CONTAINER);
					view.setTag(holder);
				}
				else
				{
					holder = (OptionRowHolder) view.getTag();
				}
				final GridOption item = (GridOption) getItem(position);

				if (item != null)
				{
					holder.icon.setImageResource(item.icon);
					holder.title.setText(item.title);
					ViewGroup.LayoutParams layoutParams = holder.title.getLayoutParams();
					// Fixes the title at three lines plus padding so cells line up. For example, a
					// line height of 40 with padding 8 and 8 gives 136.
					layoutParams.height = holder.title.getLineHeight() * 3 + holder.title.getPaddingTop() + holder.title.getPaddingBottom();

					if (viewGroup instanceof GridView)
					{
						final GridView grid = (GridView) viewGroup;
						final int orientation = getContext().getResources().getConfiguration().orientation;
						// Set GridView layout according to device orientation and screen size
						final boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
						// Screen size class, used to pick the number of grid columns
						final int screenSize = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
						int numColumns;

						// Large and xlarge screens get 4 columns in landscape and 3 in portrait.
						// All other screens get 3 and 2.
						switch (screenSize)
						{
							case Configuration.SCREENLAYOUT_SIZE_LARGE:
							case Configuration.SCREENLAYOUT_SIZE_XLARGE:
								numColumns = isLandscape ? 4 : 3;
								break;
							default:
								numColumns = isLandscape ? 3 : 2;
						}

						// Only changed when different, so later calls of getView do not reset the
						// grid.
						if (grid.getNumColumns() != numColumns)
						{
							grid.setNumColumns(numColumns);
						}

						final int width = viewGroup.getWidth();
						// Only landscape subtracts the spacing between columns. For example, width
						// 1080, 3 columns and spacing 12 give (1080 - 24) / 3 = 352. In portrait
						// with 2 columns, 1080 gives 540.
						final int desiredWidth = isLandscape ? (width - (grid.getHorizontalSpacing() * (numColumns - 1))) / numColumns : width / numColumns;

						view.getLayoutParams().width = desiredWidth;
						// The height is the width divided by 2.0 in landscape or 1.7 in portrait,
						// truncated; 540 / 1.7 gives 317.
						view.getLayoutParams().height = (int) ((double) desiredWidth / (isLandscape ? 2.0 : 1.7));
					}
					// Show the option's description as tooltip
					final String description = getContext().getString(item.description);

					// Tooltips are set only from API 26 on.
					if (Build.VERSION.SDK_INT >= 26)
					{
						ViewCompat.setTooltipText(holder.container, description);
					}
					// Make the options container clickable and focusable
					holder.container.setClickable(true);
					holder.container.setFocusable(true);
					// Each container takes the option's id and a listener bound to its item.
					holder.container.setId(item.id);
					holder.container.setOnClickListener(new ActionClickListener(this, 3, item));
				}
				break;
			}
			case 2:
			{
				view = super.getView(position, view, viewGroup);

				final ListView list = (ListView) source;
				final boolean[] items = (boolean[]) callback;
				// checkedItems may be null. When it is set, it must cover every position. Rows are
				// only ever checked here, never unchecked.
				final boolean isEnabledCheckedItem = (items != null && items[position]);

				if (isEnabledCheckedItem)
				{
					list.setItemChecked(position, true);
				}
				break;
			}
			default:
				view = super.getView(position, view, viewGroup);

				TextView textView = view.findViewById(android.R.id.text1);
				MenuOption drawable = ((MenuOption[]) source)[position];
				textView.setCompoundDrawablesWithIntrinsicBounds(drawable.icon, 0, 0, 0);
				// Converts 5dp to pixels and rounds. For example, density 2.75 gives 13.75 + 0.5,
				// which becomes 14.
				textView.setCompoundDrawablePadding((int) ((5 * ((LogFilesListActivity) callback).getResources().getDisplayMetrics().density) + 0.5f));
		}
		return view;
	}
}
