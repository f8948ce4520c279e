/*
 * Holds fixed grid templates for one to four images, keyed by four-digit codes. Each template is a
 * chain of cells with unscaled sizes. A cell sits either below its top neighbour or right of its
 * left neighbour. next links cells in creation order, which is the order callers walk them. The
 * static block builds every template once; findByKey looks one up, and ratio, isNarrow and isWide
 * classify width-to-height ratios.
 */
package com.bk.android.time.ui.widget;

import java.util.HashMap;

public class LayoutNode {
	/**
	 * Filled only by the static block and read only through findByKey. Each value is the first
	 * cell of a template.
	 */
	private static HashMap<Integer, LayoutNode> registry = new HashMap<Integer, LayoutNode>();

	static {
		LayoutNode node0 = new LayoutNode(100, 100);
		registry.put(Integer.valueOf(1100), node0);
		LayoutNode node1 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1010), node1);
		LayoutNode node2 = new LayoutNode(300, 400);
		registry.put(Integer.valueOf(1001), node2);
		LayoutNode node3 = new LayoutNode(100, 100);
		registry.put(Integer.valueOf(1200), node3);
		node3.appendRight(100, 100);
		LayoutNode node4 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1020), node4);
		node4.appendBelow(400, 300);
		LayoutNode node5 = new LayoutNode(300, 400);
		registry.put(Integer.valueOf(1002), node5);
		node5.appendRight(300, 400);
		LayoutNode node6 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1011), node6);
		// A 400x300 cell with a 225x300 cell to its right, since 300 * 3 / 4 = 225.
		node6.appendRight(scaleProduct(300, 3, 4), 300);
		LayoutNode node7 = new LayoutNode(300, 400);
		registry.put(Integer.valueOf(1101), node7);
		node7.appendRight(400, 400);
		LayoutNode node8 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1110), node8);
		node8.appendRight(300, 300);
		LayoutNode node9 = new LayoutNode(100, 100);
		registry.put(Integer.valueOf(1300), node9);
		// createWithTop chains the third cell after the second but places it under the first. The
		// result is two 100 cells side by side with a 200 cell spanning below both.
		node9.appendRight(100, 100).createWithTop(200, 200, node9);
		LayoutNode node10 = new LayoutNode(800, 600);
		registry.put(Integer.valueOf(1030), node10);
		node10.appendBelow(400, 300).appendRight(400, 300);
		LayoutNode node11 = new LayoutNode(600, 800);
		registry.put(Integer.valueOf(1003), node11);
		node11.appendRight(300, 400).appendBelow(300, 400);
		LayoutNode node12 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1012), node12);
		node12.appendBelow(200, inverseScale(200, 3, 4)).appendRight(200, inverseScale(200, 3, 4));
		LayoutNode node13 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1021), node13);
		// solveSize gives 192 here. The cell below is then 256x192, and the cell right of that is
		// 144x192, so the row widths add up to exactly 400.
		int size = solveSize(400, 4, 3, 3, 4);
		node13.appendBelow(scaleProduct(size, 4, 3), size).appendRight(scaleProduct(size, 3, 4), size);
		LayoutNode node14 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1111), node14);
		size = solveSize(400, 3, 3, 3, 4);
		node14.appendBelow(scaleProduct(size, 3, 3), size).appendRight(scaleProduct(size, 3, 4), size);
		LayoutNode node15 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1210), node15);
		node15.appendBelow(200, 200).appendRight(200, 200);
		LayoutNode node16 = new LayoutNode(600, 600);
		registry.put(Integer.valueOf(1201), node16);
		size = solveSize(600, 3, 4, 3, 3);
		node16.appendBelow(scaleProduct(size, 3, 4), size).appendRight(size, size);
		LayoutNode node17 = new LayoutNode(600, 600);
		registry.put(Integer.valueOf(1102), node17);
		node17.appendBelow(300, 400).appendRight(300, 400);
		LayoutNode node18 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1120), node18);
		size = solveSize(400, 4, 3, 3, 3);
		node18.appendBelow(scaleProduct(size, 4, 3), size).appendRight(size, size);
		LayoutNode node19 = new LayoutNode(100, 100);
		registry.put(Integer.valueOf(1400), node19);
		node19.appendRight(100, 100).createWithTop(100, 100, node19).appendRight(100, 100);
		LayoutNode node20 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1040), node20);
		node20.appendRight(400, 300).createWithTop(400, 300, node20).appendRight(400, 300);
		LayoutNode node21 = new LayoutNode(300, 400);
		registry.put(Integer.valueOf(1004), node21);
		node21.appendRight(300, 400).createWithTop(300, 400, node21).appendRight(300, 400);
		LayoutNode node22 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1013), node22);
		size = solveSize(400, 3, 8, 3, 4);
		// The first cell below node22 is branched from twice: once to stack a second small cell
		// under it, and once to put a tall cell of twice its height to its right.
		LayoutNode branch = node22.appendBelow(scaleProduct(size / 2, 3, 4), size / 2);
		branch.appendBelow(scaleProduct(size / 2, 3, 4), size / 2)
				.createWithLeft(scaleProduct(size, 3, 4), size, branch);
		LayoutNode node23 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1211), node23);
		size = solveSize(400, 1, 2, 3, 4);
		branch = node23.appendBelow(size / 2, size / 2);
		branch.appendBelow(size / 2, size / 2)
				.createWithLeft(scaleProduct(size, 3, 4), size, branch);
		LayoutNode node24 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1220), node24);
		size = solveSize(400, 4, 7, 1, 1);
		branch = node24.appendBelow(400 - size, 400 - size);
		branch.appendBelow(scaleProduct((int) ((size * 1.0F * 3.0F) / 7.0F), 4, 3), (int) ((size * 1.0F * 3.0F) / 7.0F))
				.createWithLeft(size, size, branch);
		LayoutNode node25 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1031), node25);
		size = solveSize(400, 3, 4, 4, 6);
		int part = scaleProduct(size, 3, 4);
		node25.appendBelow(part, size).appendRight(400 - part, inverseScale(400 - part, 4, 3))
				.appendBelow(400 - part, inverseScale(400 - part, 4, 3));
		LayoutNode node26 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1130), node26);
		size = solveSize(400, 1, 1, 4, 6);
		node26.appendBelow(size, size).appendRight(400 - size, inverseScale(400 - size, 4, 3))
				.appendBelow(400 - size, inverseScale(400 - size, 4, 3));
		LayoutNode node27 = new LayoutNode(400, 400);
		registry.put(Integer.valueOf(1301), node27);
		size = scaleProduct(400, 3, 4);
		node27.appendRight(size, 400).createWithTop((size + 400) / 2, (size + 400) / 2, node27)
				.appendRight((size + 400) / 2, (size + 400) / 2);
		LayoutNode node28 = new LayoutNode(300, 400);
		registry.put(Integer.valueOf(1103), node28);
		size = solveSize(600, 1, 1, 3, 4);
		node28.appendRight(300, 400).createWithTop(size, size, node28).appendRight(scaleProduct(size, 3, 4), size);
		LayoutNode node29 = new LayoutNode(1200, 900);
		registry.put(Integer.valueOf(1310), node29);
		node29.appendBelow(400, 400).appendRight(400, 400).appendRight(400, 400);
		LayoutNode node30 = new LayoutNode(300, 400);
		registry.put(Integer.valueOf(1112), node30);
		size = solveSize(600, 1, 1, 4, 3);
		node30.appendRight(300, 400).createWithTop(scaleProduct(size, 4, 3), size, node30).appendRight(size, size);
		LayoutNode node31 = new LayoutNode(400, 300);
		registry.put(Integer.valueOf(1022), node31);
		size = scaleProduct(solveSize(400, 12, 25, 3, 4), 12, 25);
		branch = node31.appendBelow(size, inverseScale(size, 3, 4));
		branch.appendBelow(size, inverseScale(size, 4, 3)).createWithLeft(400 - size,
				inverseScale(400 - size, 3, 4), branch);
		LayoutNode node32 = new LayoutNode(400, 400);
		registry.put(Integer.valueOf(1202), node32);
		node32.appendBelow(400, inverseScale(400, 3, 4)).createWithLeft(400, inverseScale(400, 3, 4), node32)
				.appendBelow(400, 400);
		LayoutNode node33 = new LayoutNode(300, 400);
		registry.put(Integer.valueOf(1121), node33);
		part = scaleProduct(400, 4, 3);
		int side = solveSize(part + 300, 4, 3, 1, 1);
		node33.appendRight(part, 400).createWithTop(scaleProduct(side, 4, 3), side, node33).appendRight(side,
				side);
	}

	/**
	 * Next cell in creation order; null ends the template.
	 */
	private LayoutNode next;
	/**
	 * Set only for cells placed right of an earlier cell. The shown builders set at most one of
	 * the two neighbour fields.
	 */
	private LayoutNode leftNeighbor;
	private LayoutNode topNeighbor;
	/**
	 * Width and height are in template units; SudokuLayout scales them to its measured width.
	 */
	private int width;
	private int height;

	private LayoutNode(int mWidth, int mHeight) {
		width = mWidth;
		height = mHeight;
	}

	private LayoutNode appendBelow(int mWidth, int mHeight) {
		LayoutNode node = createWithTop(mWidth, mHeight, this);
		return node;
	}

	private LayoutNode appendRight(int mWidth, int mHeight) {
		LayoutNode node = createWithLeft(mWidth, mHeight, this);
		return node;
	}

	/**
	 * Chains the new cell after this node but positions it relative to left, which may be any
	 * earlier cell. Any earlier next of this node is replaced.
	 */
	private LayoutNode createWithLeft(int mWidth, int mHeight, LayoutNode left) {
		LayoutNode node = new LayoutNode(mWidth, mHeight);
		setNext(node);
		node.setLeftNeighbor(left);
		return node;
	}

	private LayoutNode createWithTop(int mWidth, int mHeight, LayoutNode top) {
		LayoutNode node = new LayoutNode(mWidth, mHeight);
		setNext(node);
		node.setTopNeighbor(top);
		return node;
	}

	/**
	 * Looks up the exact key. An unknown key falls back to the same thousands digit with the total
	 * of the last three digits in the hundreds place; for example, 1xyz with a total of 3 tries
	 * 1300. A total of 0 returns null without a lookup.
	 */
	public static LayoutNode findByKey(int key) {
		int prefix = (key / 1000) % 10;
		int total = (key / 100) % 10 + (key / 10) % 10 + key % 10;
		if (total == 0) {
			return null;
		}
		LayoutNode node = registry.get(Integer.valueOf(key));
		if (node == null)
			node = registry.get(Integer.valueOf(prefix * 1000 + total * 100));
		return node;
	}

	public static float ratio(int x, int y) {
		float ratio = x * 1.0F / y;
		return ratio;
	}

	/**
	 * 获取与左边相邻的节点
	 */
	public LayoutNode getLeftNeighbor() {
		return leftNeighbor;
	}

	public LayoutNode getNext() {
		return next;
	}

	public int getWidth() {
		return this.width;
	}

	/**
	 * 获取与上面相邻的节点
	 */
	public LayoutNode getTopNeighbor() {
		return topNeighbor;
	}

	/**
	 * 宽高比是否偏窄
	 */
	public static boolean isNarrow(float value) {
		// Under 0.875 counts as narrow, so a 3:4 ratio (0.75) is narrow while 1:1 is neither
		// narrow nor wide.
		return (0.875f) > value;
	}

	/**
	 * 宽高比是否偏宽
	 */
	public static boolean isWide(float value) {
		// Over 1.165 counts as wide, so a 4:3 ratio (about 1.333) is wide.
		return (1.165f) < value;
	}

	private void setNext(LayoutNode node) {
		next = node;
	}

	private void setLeftNeighbor(LayoutNode left) {
		leftNeighbor = left;
	}

	private void setTopNeighbor(LayoutNode top) {
		topNeighbor = top;
	}

	/**
	 * Width for a given height at ratio a:b, truncated; for example, scaleProduct(192, 4, 3) =
	 * 256.
	 */
	private static int scaleProduct(int length, int ratioA, int ratioB) {
		int result = (int) (length * 1.0F * ratioA / ratioB);
		return result;
	}

	/**
	 * Shared height of two side-by-side cells with ratios a:b and c:d whose widths add to sumSize.
	 * For example, 400 / (1.333 + 0.75) = 192.
	 */
	private static int solveSize(int sumSize, int ratioA, int ratioB, int ratioC, int ratioD) {
		int result = (int) (sumSize / (1.0F * ratioA / ratioB + 1.0F * ratioC / ratioD));
		return result;
	}

	/**
	 * Height for a given width at ratio a:b, truncated; for example, inverseScale(200, 3, 4) =
	 * 266.
	 */
	private static int inverseScale(int length, int ratioA, int ratioB) {
		int result = (int) (length * 1.0F * ratioB / ratioA);
		return result;
	}

	public int getHeight() {
		return this.height;
	}
}
