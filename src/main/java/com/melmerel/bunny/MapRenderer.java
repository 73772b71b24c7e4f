/*
 * Renders a level's tile grid once into an off-screen bitmap and draws that bitmap, plus four
 * movement arrows, onto a caller's canvas. The constructor creates a bitmap 16 squares wide and 17
 * high, loads the arrow drawables and calls paintSquares. paintSquares stacks drawables for each
 * cell, chosen from the cell's character and its four neighbours. After construction the bitmap is
 * only read: drawFullMap draws it whole at an offset, and drawMoveArrows places each arrow
 * relative to a screen position.
 */
package com.melmerel.bunny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import obvara.game.Level;

public class MapRenderer {

	private static final Logger LOGGER = Logger.getLogger(MapRenderer.class.getName()); 

	/**
	 * Filled once by paintSquares during construction; drawFullMap only reads it afterwards.
	 */
	private Bitmap fullMapBitmap;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Pixel edge of one cell; it sets both tile placement in the bitmap and the size and offset of
	 * the arrows.
	 */
	private int square_size;

	/**
	 * Loaded in the constructor; drawMoveArrows sets their bounds again on every call.
	 */
	private Drawable move_left;
	private Drawable move_right;
	private Drawable move_up;
	private Drawable move_down;

	public MapRenderer(Context context, int levelNumber, Level levelObject, int square_size) {
		
		this.square_size = square_size;
		
		// Fixed at 16 by 17 squares, so a square_size of 30 gives 480 by 510 pixels; RGB_565
		// stores no alpha, so the map is opaque.
		fullMapBitmap = Bitmap.createBitmap(square_size*16, square_size*17, Bitmap.Config.RGB_565);
		if (fullMapBitmap == null) {
			LOGGER.warning("Error: cannot create map image");
			return;
		}
		move_left = context.getResources().getDrawable(R.drawable.move_left);
		move_right = context.getResources().getDrawable(R.drawable.move_right);
		move_up = context.getResources().getDrawable(R.drawable.move_up);
		move_down = context.getResources().getDrawable(R.drawable.move_down);
				
		// The canvas wraps the bitmap, so everything paintSquares draws lands directly in
		// fullMapBitmap.
		Canvas mapCanvas = new Canvas(fullMapBitmap);
		paintSquares(context, mapCanvas, levelNumber, levelObject);				
	}
	
	/**
	 * The four neighbours are read even on the border, at row or column -1 or one past the end, so
	 * what edge cells get depends on what Level.getCell returns there.
	 */
	private void paintSquares(Context context, Canvas canvas, int levelNumber, Level levelObject) {		
		for (int yn = 0; yn < levelObject.getHeight(); yn++) {
			for (int xn = 0; xn < levelObject.getWidth(); xn++) {
				char square = levelObject.getCell(yn, xn);
				char squareUp = levelObject.getCell(yn-1, xn);
				char squareDown = levelObject.getCell(yn+1, xn);
				char squareLeft = levelObject.getCell(yn, xn-1);
				char squareRight = levelObject.getCell(yn, xn+1);
				// Grid to pixel position: column 3 with square_size 30 gives x = 90.
				int x = xn*square_size;
				int y = yn*square_size;
				
				// List order is draw order: later drawables are painted over earlier ones in the
				// same cell.
				List<Drawable> drawables = new ArrayList<Drawable>();
				
				if (square == 'G') {
					drawables.add(context.getResources().getDrawable(R.drawable.tile_o_01));
				} else if (square == 'F') {
					drawables.add(context.getResources().getDrawable(R.drawable.tile_f_01));
				} else if (square == 'I') {
					// Chooses the 'I' tile from its horizontal neighbours only: both sides, left
					// only, right only, or neither.
					if (squareLeft == 'I' && squareRight == 'I') {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_i_03));
					} else if (squareLeft == 'I') {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_i_04));
					} else if (squareRight == 'I') {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_i_02));
					} else {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_i_05));
					}
				} else if (square == 'R') {
					drawables.add(context.getResources().getDrawable(R.drawable.tile_r_01));
					// True only for columns 2, 3, 6, 7, 10, 11 and so on (xn=2 gives 1%2=1, xn=4
					// gives 2%2=0), so vertical joins between 'R' cells are drawn only on
					// alternating pairs of columns.
					if ((xn/2)%2 != 0) {
						if (squareUp == 'R') {
							drawables.add(context.getResources().getDrawable(R.drawable.tile_r_04));
						}
						if (squareDown == 'R') {
							drawables.add(context.getResources().getDrawable(R.drawable.tile_r_03));
						}
					}
				} else if (square == 'W') {
					drawables.add(context.getResources().getDrawable(R.drawable.tile_w_01));
					// An edge overlay is added on each side whose neighbour is a ground tile; the
					// 'L' branch below uses the same four overlays.
					if (Level.isGroundTile(squareLeft)) {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_02));						
					}
					if (Level.isGroundTile(squareRight)) {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_03));						
					}
					if (Level.isGroundTile(squareUp)) {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_04));						
					}
					if (Level.isGroundTile(squareDown)) {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_01));						
					}
				} else if (square == 'C') {
					drawables.add(context.getResources().getDrawable(R.drawable.tile_c_01));
				} else if (square == 'V') {
					drawables.add(context.getResources().getDrawable(R.drawable.tile_v_01));
				} else if (square == 'T') {
					drawables.add(context.getResources().getDrawable(R.drawable.tile_t_01));
				} else if (square == 'M') {
					drawables.add(context.getResources().getDrawable(R.drawable.tile_m_01));
				} else if (square == 'L') {
					drawables.add(context.getResources().getDrawable(R.drawable.tile_l_01));
					if (Level.isGroundTile(squareLeft)) {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_02));						
					}
					if (Level.isGroundTile(squareRight)) {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_03));						
					}
					if (Level.isGroundTile(squareUp)) {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_04));						
					}
					if (Level.isGroundTile(squareDown)) {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_01));						
					}
				}
				// Runs after the branch above, so a ground cell keeps its base tile and gains
				// these overlays on top.
				if (Level.isGroundTile(square)) {
					if (square != 'R' && squareUp == 'R') {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gr_01));
					}
					if (square != 'R' && squareDown == 'R') {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gr_02));
					}
					// Mirrors the 'W'/'L' edges from the other side: the overlay follows the
					// direction of the boundary, so tile_gg_04 marks an upper boundary whichever
					// cell draws it.
					if (squareUp == 'W' || squareUp == 'L') {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_04));						
					}
					if (squareDown == 'W' || squareDown == 'L') {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_01));						
					}
					if (squareLeft == 'W' || squareLeft == 'L') {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_02));						
					}
					if (squareRight == 'W' || squareRight == 'L') {
						drawables.add(context.getResources().getDrawable(R.drawable.tile_gg_03));						
					}
					// Top row only; level 16 uses tile_hs_02 in place of tile_hs_01.
					if (yn == 0) {
						if (levelNumber == 16) {
							drawables.add(context.getResources().getDrawable(R.drawable.tile_hs_02));
						} else {
							drawables.add(context.getResources().getDrawable(R.drawable.tile_hs_01));
						}
					}
				}
								
				// An empty list means the character matched no branch and is not a ground tile;
				// the cell is logged with its row, column and character, and is left as the bitmap
				// was created.
				if (drawables.size() == 0) {
					LOGGER.warning("Error: unknown mapdata "+yn+","+xn+" : "+square);
				} else {
					for (Drawable drawable : drawables) {
						// Each layer is clipped to the same cell rectangle before drawing.
						drawable.setBounds(x, y, x+square_size, y+square_size);
						drawable.draw(canvas);
					}
				}
			}
		}

	}
		
	/**
	 * map_x and map_y are the top-left corner of the whole bitmap on the target canvas, so the
	 * caller scrolls the map by changing them.
	 */
	public void drawFullMap(Canvas canvas, int map_x, int map_y) {
		canvas.drawBitmap(fullMapBitmap, map_x, map_y, paint);
	}

	/**
	 * Each arrow is drawn only when at least one square of room lies on its side. It is a
	 * 2×square_size box centred on point l, at least one square from the bunny and often further
	 * toward that edge.
	 */
	public void drawMoveArrows(Canvas canvas, int bunny_x, int bunny_y, final int game_width, final int game_height) {

		/* Draw move left arrow */
		if (bunny_x >= square_size) {
			int a = bunny_x - square_size;
			int b = bunny_x/2;
			// Takes the point farther left: bunny_x=300 with square_size 40 gives min(260, 150) =
			// 150, halfway to the left edge; bunny_x=60 gives min(20, 30) = 20.
			int l = Math.min(a, b);
			move_left.setBounds(l-square_size, bunny_y-square_size, l+square_size, bunny_y+square_size);
			move_left.draw(canvas);
		}
		
		/* Draw move right arrow */
		if (bunny_x <= game_width-square_size) {
			int a = bunny_x + square_size;
			// Takes the point farther right: the midpoint between the bunny and game_width. For
			// game_width 480, bunny_x 100 and square_size 40 this is max(140, 290) = 290.
			int b = game_width/2 + bunny_x/2;
			int l = Math.max(a, b);
			move_right.setBounds(l-square_size, bunny_y-square_size, l+square_size, bunny_y+square_size);
			move_right.draw(canvas);
		}
		
		/* Draw move up arrow */
		if (bunny_y >= square_size) {
			int a = bunny_y - square_size;
			// Two thirds of bunny_y, so the arrow sits a third of the way from the bunny to the
			// top; the multiply runs before the integer divide, and bunny_y=300 gives min(260,
			// 200) = 200.
			int b = bunny_y*2/3;
			int l = Math.min(a, b);
			move_up.setBounds(bunny_x-square_size, l-square_size, bunny_x+square_size, l+square_size);
			move_up.draw(canvas);
		}
		
		/* Draw move down arrow */
		if (bunny_y <= game_height-square_size) {
			int a = bunny_y + square_size;
			// A third of the way from the bunny toward game_height: height 600 and bunny_y 300
			// give 200 + 200 = 400. Each term is divided separately, so rounding can differ by a
			// pixel.
			int b = game_height/3 + bunny_y*2/3;
			int l = Math.max(a, b);
			move_down.setBounds(bunny_x-square_size, l-square_size, bunny_x+square_size, l+square_size);
			move_down.draw(canvas);
		}

	}
	
}
