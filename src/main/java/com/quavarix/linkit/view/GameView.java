/*
 * Custom Android view that paints the game board: each non-null piece bitmap at its own position,
 * a connection path, and a highlight over the selected piece. While LinkIt.isPause is set, it
 * shows a pause message instead. Nothing is drawn until setGameService has been called. Callers
 * push state in through setLinkage and setSelectedPiece and then trigger a redraw.
 */
package com.quavarix.linkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.quavarix.linkit.LinkIt;
import com.quavarix.linkit.Linkage;
import com.quavarix.linkit.R;
import com.quavarix.linkit.board.GameService;
import com.quavarix.linkit.imageUtil.ImageUtil;
import com.quavarix.linkit.object.GameConfig;

import java.util.List;

/** 负责游戏图标、删除外观的绘制 **/
public class GameView extends View {
	//实际执行游戏的逻辑对象
	private GameService gameService;
	
	private Paint paint = new Paint();
	
	//根据连接对象来绘制连接轨迹
	private Linkage linkage;
	
	//被选择的水果
	private Piece selectedPiece;
	private Bitmap selectImg;
	private Rect bmpRect;
		
    /**
     * 重写View的构造函数，实现外部资源的引入
     * **/
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
				
		//定制画笔的形状
    	paint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), R.drawable.rhombus),
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		// Strokes are 11 pixels wide and fill with the tiled rhombus bitmap rather than a flat
		// colour.
		paint.setStrokeWidth(11);

		//生成游戏所需的被选中的水果提示
		selectImg = ImageUtil.getSelectImg(context);
		// Captures the static piece size at construction time, so a GameConfig built later does
		// not change it.
		bmpRect = new Rect(0, 0, GameConfig.PIECE_WIDTH, GameConfig.PIECE_HEIGHT);	  
	}
	
	//为了显示连线的线条轨迹
	public void setLinkage(Linkage linkage) {
		this.linkage = linkage;
	}
	
	public void setGameService(GameService gameService){
		this.gameService = gameService;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制水果
		if(gameService != null){			
			if(LinkIt.isPause){
				Paint p = new Paint();
				p.setTextSize(42);
				p.setColor(Color.RED);
				canvas.drawText("Game Paused!", (GameConfig.SCREEN_WIDTH)/2 - 130 ,
						                (GameConfig.SCREEN_HEIGHT)/2 -100, p);
			}else{
				Piece[][] pieces = gameService.getPieces();
				if(pieces != null){
					for (int i = 0; i < pieces.length; i++) {
						for (int j = 0; j < pieces[i].length; j++) {
							if(pieces[i][j] != null){
								Piece piece = pieces[i][j];
								canvas.drawBitmap(piece.getImg().getImage(),
										piece.getBeginX(), 
										piece.getBeginY(), null);
							}
						}
					}		
				}	
				
				//绘制连接轨迹
				if(linkage != null){
					drawLine(linkage, canvas);
					// Cleared after drawing, so the path appears for this one pass only and the
					// next redraw shows the board without it.
					linkage = null;
				}

				//绘制被选中水果的提示
				if(selectedPiece != null){
					// Drawn after the pieces so the highlight sits on top.
					canvas.drawBitmap(selectImg,
							          selectedPiece.getBeginX(), 
							          selectedPiece.getBeginY(), null);  
				}	
			}
		}
	}
	
	/**
	 * 绘制连线
	 * @param linkage
	 * @param canvas
	 */
	private void drawLine(Linkage linkage, Canvas canvas) {
		List<Point> points = linkage.getLinkPoints();
		// Joins each point to the next, so n points give n - 1 segments, and fewer than two points
		// draw nothing.
		for (int i = 0; i < points.size()-1; i ++) {
			Point currPoint = points.get(i);
			Point nextPoint = points.get(i+1);
			canvas.drawLine(currPoint.x, currPoint.y, nextPoint.x, nextPoint.y, paint);
		}
	}


	//提供外部设置被选中图片的方法
	public void  setSelectedPiece(Piece selectedPiece) {
		this.selectedPiece = selectedPiece;
	}	
	
    /**
     * Requires setGameService first. postInvalidate schedules an onDraw pass and may be called
     * from a non-UI thread.
     */
    public void startGame(){
    	//游戏开始
    	gameService.start();	
    	
    	//调用onDraw来绘制游戏
    	this.postInvalidate();
    }
}
