// Stands in for the android-binding library (gueei.binding), which no registry serves; written from this app's callers.
package gueei.binding.viewAttributes.templates;

public class SingleTemplateLayout extends Layout {
	private final int layoutId;

	public SingleTemplateLayout(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public int getDefaultLayoutId() {
		return layoutId;
	}
}
