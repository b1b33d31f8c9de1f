/*
 * Turns a layout number, a collage width and a padding into cell rectangles: generateList reads
 * that layout's grid from the LAYOUTS table, divides the square into grid units and returns a new
 * list on each call. The rectangles are measured from the square's own top left, so they run from
 * 0 to the side, and nothing changes after construction.
 */
package com.velsario.collagephotomaker;

/**
 * The cells of each collage layout, one layout for each icon of R.array.layoutsIcons. A layout is
 * a grid of columns and rows, and each cell spans x, y, w, h grid units; the cells fill the square
 * of side width - 2 * padding, with padding between neighbours.
 */
public class ApplicationCore {
	// { columns, rows, then x, y, w, h for each cell }
	private static final int[][] LAYOUTS = {
		{ 1, 1, 0, 0, 1, 1 },
		{ 2, 1, 0, 0, 1, 1, 1, 0, 1, 1 },
		{ 1, 2, 0, 0, 1, 1, 0, 1, 1, 1 },
		{ 3, 1, 0, 0, 1, 1, 1, 0, 1, 1, 2, 0, 1, 1 },
		{ 1, 3, 0, 0, 1, 1, 0, 1, 1, 1, 0, 2, 1, 1 },
		{ 2, 2, 0, 0, 1, 2, 1, 0, 1, 1, 1, 1, 1, 1 },
		{ 2, 2, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 2 },
		{ 2, 2, 0, 0, 2, 1, 0, 1, 1, 1, 1, 1, 1, 1 },
		{ 2, 2, 0, 0, 1, 1, 1, 0, 1, 1, 0, 1, 2, 1 },
		{ 2, 2, 0, 0, 1, 1, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1 },
		{ 4, 1, 0, 0, 1, 1, 1, 0, 1, 1, 2, 0, 1, 1, 3, 0, 1, 1 },
		{ 3, 2, 0, 0, 3, 1, 0, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1 },
		{ 2, 3, 0, 0, 1, 1, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 0, 2, 1, 1, 1, 2, 1, 1 },
		{ 3, 3, 0, 0, 1, 1, 1, 0, 1, 1, 2, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1,
			0, 2, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1 } };

	private final int width, layout_id, padding;

	public ApplicationCore(int width, int layout_id, int padding) {
		this.width = width;
		this.layout_id = layout_id;
		this.padding = padding;
	}

	public StudioRectangleList generateList() {
		// layout_id must be 0 to 13, one per table row; any other value throws
		// ArrayIndexOutOfBoundsException.
		int[] layout = LAYOUTS[layout_id];
		float side = width - 2 * padding;
		float unitX = side / layout[0], unitY = side / layout[1];
		StudioRectangleList list = new StudioRectangleList();
		// Each cell takes four entries after the two grid sizes. Width 1080, padding 16, layout 1:
		// side 1048, unitX 524, so cell 0 is (0, 0, 516, 1048) and cell 1 is (532, 0, 1048, 1048),
		// a gap of 16.
		for (int i = 2; i < layout.length; i += 4) {
			int x = layout[i], y = layout[i + 1], endX = x + layout[i + 2], endY = y + layout[i + 3];
			// Half the padding comes off each inner edge, so neighbours end up padding apart.
			list.addRectangle(new StudioRectangle(
					x * unitX + (x > 0 ? padding / 2f : 0),
					y * unitY + (y > 0 ? padding / 2f : 0),
					endX * unitX - (endX < layout[0] ? padding / 2f : 0),
					endY * unitY - (endY < layout[1] ? padding / 2f : 0)));
		}
		return list;
	}
}
