/*
 * Stand-in for the TuSDK photo-editing engine's TuEditActionType (the editor's tools) (org.lasque.tusdk.modules.components.edit). There is no editing engine here:
 * the editor opens nothing and finishes at once with the input image as its result.
 * Written from this app's callers, with only the members they use.
 */
package org.lasque.tusdk.modules.components.edit;

public enum TuEditActionType {
    TypeSkin, TypeSticker, TypeFilter, TypeAdjust, TypeCuter, TypeAperture
}
