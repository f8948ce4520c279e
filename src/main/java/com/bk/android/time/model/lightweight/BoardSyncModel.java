/*
 * When a result matches requestKey, sets the held board's last sign-in to the held timestamp and
 * passes the board to HabitReminderModel.updateAlarmBoard. The base class then handles the result.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.DataModel;

import java.text.SimpleDateFormat;

public class BoardSyncModel extends DataModel{
	
	private String requestKey;
	private BoardInfo board;
	private long timestamp;
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	
	
	@Override
	protected void notifyRequestResult(String requestKey, Object tag,
			DataResult<?> result) {
		// With no board held, only the base class handling runs.
		if(isLoadResponse(requestKey)){
			if(board!=null){
				board.setLastSignIn(timestamp);
				HabitReminderModel.updateAlarmBoard(board);
			}
		}
		super.notifyRequestResult(requestKey, tag, result);
	}
	
	public boolean isLoadResponse(String taskFlag){
		return taskFlag.equals(requestKey);
	}
	
}
