package com.bk.android.binding.command;

/**
 * The same command as TextChangedCommand, under the name some view models use.
 */
public abstract class OnTextChangedCommand extends TextChangedCommand {
}
