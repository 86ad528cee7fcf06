/*
 * Builds and shows the confirmation dialog for deleting one row's video. The row position fixed at
 * construction picks both the name shown in the message and, through DeleteConfirmListener, the
 * file that gets removed.
 */
package sk.selrera.riderecorder.list;

import android.app.AlertDialog;
import android.view.View;

import sk.selrera.riderecorder.R;

//delete button preparing dialog
final class DeleteClickListener implements View.OnClickListener{

	private final int position;
	/**
	 * DeleteConfirmListener reads this field to reach the adapter's file list and context.
	 */
	final VideoListAdapter adapter;
	
	DeleteClickListener(VideoListAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		
		AlertDialog.Builder deleteRequest = new AlertDialog.Builder(adapter.context);
		deleteRequest.setTitle(R.string.delete_video_title);
		deleteRequest.setMessage(String.format(adapter.context.getString(R.string.delete_video_msg),adapter.getVideoName(position)));
		deleteRequest.setNegativeButton(R.string.cancel, null);
		
		deleteRequest.setPositiveButton(R.string.yes, new DeleteConfirmListener(DeleteClickListener.this, position));
		
		deleteRequest.show();
	}

}
