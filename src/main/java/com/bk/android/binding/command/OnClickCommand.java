package com.bk.android.binding.command;

/**
 * The same command as ClickCommand, under the name some view models use.
 */
public class OnClickCommand extends ClickCommand {
}
