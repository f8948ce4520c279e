package com.bk.android.binding.command;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

/**
 * View models override one of three methods of a click command; the binder's entry point and
 * execute must reach whichever one it is, exactly once.
 */
public class ClickCommandTest {

	@Test
	public void binderAndExecuteReachTheOverriddenMethod() {
		final int[] calls = new int[3];
		ClickCommand[] commands = {
				new ClickCommand() {
					@Override
					public void onClick(View v) {
						calls[0]++;
					}
				},
				new ClickCommand() {
					@Override
					public void onClicked(View v) {
						calls[1]++;
					}
				},
				new ClickCommand() {
					@Override
					public void execute(View v) {
						calls[2]++;
					}
				} };
		for (ClickCommand command : commands) {
			command.Invoke(null);
			command.execute(null);
		}
		assertEquals(2, calls[0]);
		assertEquals(2, calls[1]);
		assertEquals(2, calls[2]);
	}
}
