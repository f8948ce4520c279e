package com.bk.android.binding.command;

/**
 * The same command as ItemClickCommand, under the name some view models use.
 */
public class OnItemClickCommand extends ItemClickCommand {
}
