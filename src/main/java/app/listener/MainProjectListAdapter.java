/*
 * Project list adapter for the main screen that keeps a reference to the main activity alongside
 * the context and items it passes to the base adapter.
 */
package app.listener;

import android.content.Context;

import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.widget.ProjectListAdapter;

import java.util.List;

public class MainProjectListAdapter extends ProjectListAdapter {
	public final MainActivity activity;

	public MainProjectListAdapter(MainActivity activity, Context context, List<ProjectItem> items) {
		super(context, items);
		this.activity = activity;
	}
}
