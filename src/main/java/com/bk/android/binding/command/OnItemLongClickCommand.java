package com.bk.android.binding.command;

/**
 * The same command as ItemLongClickCommand, under the name some view models use.
 */
public class OnItemLongClickCommand extends ItemLongClickCommand {
}
