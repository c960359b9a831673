/*
 * Derives per-game settings from a difficulty mode and a level number: how many distinct piece
 * images appear, the board size in cells and the time limit. It then fits that board onto the
 * screen. The constructor picks these values and then calls calculateIMGSize. That method reads
 * the static screen and banner sizes and writes the resulting cell size and board offset into
 * static fields shared with other code. SCREEN_WIDTH, SCREEN_HEIGHT and BANNER_HEIGHT must
 * therefore be set before an instance is built, and each new instance overwrites PIECE_WIDTH,
 * PIECE_HEIGHT, beginx and beginy.
 */
package com.quavarix.linkit.object;

import android.content.Context;

public class GameConfig {
        //判断设备类型
	public static float DENSITY;
	//游戏界面尺寸
	public static int SCREEN_WIDTH ;	
    public static int SCREEN_HEIGHT ;
    
    //原始图片尺寸
	public final int ORIGINAL_IMG_WIDTH  = 60;
	public final int ORIGINAL_IMG_HEIGHT = 78;
	
	//初始情况下的水果尺寸
	public static int PIECE_WIDTH   = 60; 
	public static int PIECE_HEIGHT  = 78;
		
	//横幅广告条区间尺寸
	public final static int ORIGINAL_BANNER_HEIGHT = 50;
	public final static int ORIGINAL_BANNER_WIDTH  = 320;
	public static int BANNER_WIDTH  = ORIGINAL_BANNER_WIDTH;
	public static int BANNER_HEIGHT = ORIGINAL_BANNER_HEIGHT;
        
        //初始情况下，虚拟水果格子距离游戏界面的左、顶坐标偏移值
	public static int beginx = 2;
	public static int beginy = 10;
	public static int NAVIGATIONBAR_HEIGHT = 25;
			
	//游戏的三种模式
	public static enum Mode{ EASY,	NORMAL,	HARD }	
	private Mode mode;
	
	//游戏的上下文
	private Context context;
	
        //各游戏级别对应的棋盘尺寸数据
	private int[][] levelData = {{5, 6}, {5, 6}, {6, 6}, {6, 7}, {6, 8},
                                     {7, 8}, {8, 8}, {8, 9}, {8, 10}, {9, 10}, {10, 10}};		
			
	//游戏配置
	private int xSize;
	private int ySize;
	/**
	 * Base value that the constructor adjusts by mode and level to produce gameTime.
	 */
	private int time = 120;//2 min
	private int unique_pieces;
	private int gameTime;
	
	//游戏界面中，图标的实际偏移量
	private int beginImageX ;
	private int beginImageY ;
		
        /**
         * 游戏配置的构造函数
         * 
         * **/
	public GameConfig(Mode mode, int level,Context context) {
                
		//根据不同的难度设定unique_pieces
		if(mode == Mode.EASY){
                    if(level <=5 )
                        unique_pieces = 12;    		                
                    else
                        unique_pieces = 16;                    
		}else if(mode == Mode.NORMAL){
                    if(level <= 6)
			unique_pieces = 18;
                    else
                        unique_pieces = 20;	
		}else{
                    // HARD gives 18 distinct images for levels up to 3, 20 for 4 and 5, 24 for 6
                    // to 8, 28 for 9, and 30 from level 10 up.
                    if(level <= 3)
                        unique_pieces = 18;
                    else if(level <= 5)
                        unique_pieces = 20;
                    else if(level <= 8)
                        unique_pieces = 24;
                    else if(level < 10)
                        unique_pieces = 28;
                    else
                        unique_pieces = 30;
		}
		
		//Level 10及以上，棋盘尺寸不再变化；Level 9起，游戏时间逐关减少。
		if(level <9){
                    // Levels 0 to 8 index levelData directly, each getting its own row, and the
                    // stored size is widened by two in each direction.
                    xSize = levelData[level][0]+2;
                    ySize = levelData[level][1]+2;
                    int time_diff = 0;//time difference
                    if(mode == Mode.EASY){
                        time_diff = 0;
                    }else if(mode == Mode.NORMAL){
                        time_diff = -10;
                    }else if(mode == Mode.HARD){
                        time_diff = -20;
                    }
                    // For example, NORMAL gives 120 - 10 = 110 at every level below 9.
                    gameTime = time + time_diff;
		}else{
                    // Level 9 still reads its own row (11 by 12 cells), while any higher level
                    // reuses row 10, so the board stays 12 by 12.
                    if(level <10){
                        xSize = levelData[level][0]+2;
			ySize = levelData[level][1]+2;
                    }else{
                        xSize = levelData[10][0]+2;
			ySize = levelData[10][1]+2;
                    }                    
                    int time_diff = 0;//time difference
                    if(mode == Mode.EASY){
                        time_diff = 0;
                    }else if(mode == Mode.NORMAL){
                        time_diff = -10;
                    }else if(mode == Mode.HARD){
                        time_diff = -20;
                    }                    
                    // Level 9 adds 10 to the mode-adjusted base, and each further level takes off
                    // 2; for example, HARD at level 11 gives 120 - 20 + 10 - 4 = 106.
                    gameTime = time + time_diff+10-(level-9)*2;
		}
		this.context = context;
		// Must run after xSize and ySize are set, because the fit depends on them.
		this.calculateIMGSize();
	}
	
	// 计算虚拟格子的实际尺寸，保证整个棋盘能放入游戏区间
    // 遵循全屏显示时，水果图片不变形，仅调整图标的分布方式
	private void calculateIMGSize() {
		int screenWidth = (SCREEN_WIDTH );
		// The board has to fit into the screen height left after subtracting the banner strip.
		int screenHeight= SCREEN_HEIGHT-BANNER_HEIGHT ;
		int img_Width =ORIGINAL_IMG_WIDTH;
		int  img_Height = ORIGINAL_IMG_HEIGHT;
		
		//按照原始比例尺寸即可放入游戏区间
		if(xSize*img_Width <= screenWidth && ySize*img_Height <= screenHeight){
			PIECE_WIDTH   = img_Width;
		    PIECE_HEIGHT  = img_Height;
		}else{
			//逐步缩小图片，直到棋盘能放入游戏区间
			img_Width -= 2;
			// Keeps height at 1.3 times width, truncated, so width 58 gives height 75. The loop
			// repeats this 2-pixel step until both board dimensions fit.
			img_Height = (int)(img_Width*1.3);
			while(xSize*img_Width > screenWidth ||ySize*img_Height > screenHeight){
				img_Width -= 2;
				img_Height = (int)(img_Width*1.3);
			}
			PIECE_WIDTH   = img_Width;
			PIECE_HEIGHT  = img_Height;
		}
		
        //通过"水平"居中的方式
        if(screenWidth - xSize*img_Width >0)
            beginImageX = (screenWidth - xSize*img_Width)/2;
        else
            beginImageX = 0;
        //通过"垂直"居中的方式
        if(screenHeight - ySize*img_Height >0)
            beginImageY = (screenHeight - ySize*img_Height)/2;
			
	    // Publishes the centring offsets through the static fields. When no vertical space is left
	    // over, beginImageY keeps its default 0.
	    beginx = beginImageX;
	    beginy = beginImageY;
	}
        
        public int getGameTime(){
            return this.gameTime;
        }

	

	//定义getter方法
	public int getXSize() {
		return xSize;
	}
	public int getYSize() {
		return ySize;
	}	
	public int getBeginImageX() {
		return beginImageX;
	}
	public int getBeginImageY() {
		return beginImageY;
	}	
	public Context getContext() {
		return context;
	}
	public int getUniquePieces() {
		return unique_pieces;
	}
    	
	
}
