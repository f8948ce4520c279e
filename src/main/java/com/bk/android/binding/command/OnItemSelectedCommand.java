package com.bk.android.binding.command;

/**
 * The same command as ItemSelectedCommand, under the name some view models use.
 */
public class OnItemSelectedCommand extends ItemSelectedCommand {
}
