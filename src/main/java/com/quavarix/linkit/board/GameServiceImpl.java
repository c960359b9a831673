/*
 * Holds the live grid and answers questions about it in screen pixels. start fills the grid
 * through a FullBoard, and pieces stays null until it runs, so hasPieces and findPiece need start
 * first. link tries a straight segment, then one corner, then two corners, and returns a Linkage
 * of turning points or null. Every blocking test probes pixel positions one piece size apart and
 * asks findPiece whether a piece sits there, so positions off the grid count as empty.
 */
package com.quavarix.linkit.board;

import android.graphics.Point;

import com.quavarix.linkit.Linkage;
import com.quavarix.linkit.object.GameConfig;
import com.quavarix.linkit.view.Piece;

import java.util.ArrayList;
import java.util.List;

public class GameServiceImpl  implements GameService
{

	/**
	 * Scale applied to piece width and height in link's path searches; it stays 0 until setRatio
	 * runs inside start.
	 */
	private int imgRatio;
	
	private Piece[][] pieces;
	private GameConfig config;
	
	public GameServiceImpl(GameConfig config)
	{
		this.config = config;
	}
		
	private void setRatio(){
		this.imgRatio = 1;
	}
	@Override
	public void start()
	{
		AbstractBoard board = new FullBoard();
		this.setRatio();
		pieces = board.create(config);
	}

	@Override	
	public Piece[][] getPieces()
	{
		return this.pieces;
	}
	
	@Override
	public boolean hasPieces(){
		// Returns at the first non-null cell, so the result is false only when every cell is null.
		for(int i=0;i<pieces.length;i++){
			for(int j=0;j<pieces[i].length;j++){
				if(pieces[i][j] !=null){
					return true;
				}
			}
		}
		
		return false;
	}
	@Override
	public Piece findPiece(float touchX, float touchY)
	{
		Piece piece = null;		
		// Touch coordinates are truncated to int and shifted so that the grid's top-left image
		// corner is the origin.
		int relativeX = (int)touchX - config.getBeginImageX();
		int relativeY = (int)touchY - config.getBeginImageY();
		if( relativeX >= 0 && relativeY >= 0 ){
			int ratio = 1;
			// getIndex puts a touch that lands exactly on a cell boundary into the left or upper
			// cell, so a touch exactly at the origin gives -1 and is rejected below.
			int indexX = this.getIndex(relativeX,GameConfig.PIECE_WIDTH * ratio);
			int indexY = this.getIndex(relativeY,GameConfig.PIECE_HEIGHT * ratio) ;
			if( indexX >= 0  && indexY >= 0 && indexX < config.getXSize() && indexY < config.getYSize() ) {
				piece = pieces[indexX][indexY];	
			}					
		}
		return piece;
	}
	
	private int getIndex(int relative,int size){
		int index;
		// For a size of 40, relative 80 divides evenly and gives 1, while 81 gives 2 and 39 gives
		// 0.
		if( relative % size == 0){
			index = relative / size - 1 ;
		}else{
			index = relative / size;
		}
		return index;
	}
	
	@Override
	public Linkage link(Piece piece1, Piece piece2)
	{		
		Linkage linkage = null;
		
		// A piece never links to itself, and both pieces must pass isSameImage; otherwise the
		// result is null.
		if ( !piece1.equals(piece2) && piece1.isSameImage(piece2) )
		{
			// Swapping once means the rest always runs with piece1 not to the right of piece2.
			if ( piece2.getIndexX() < piece1.getIndexX() )
			{
				linkage = this.link(piece2, piece1);
			}
			else{
				Point p1 = piece1.getCenter();
				Point p2 = piece2.getCenter();
				// A clear row or column gives a two-point Linkage; an aligned pair that is blocked
				// falls through to the corner searches.
				if ((piece1.getIndexY() == piece2.getIndexY()) && (!this.isXBlock(p1, p2,GameConfig.PIECE_WIDTH * imgRatio)) )
				{//在同一行没有被阻碍
					linkage = new Linkage(p1, p2);
				}
				else if ((piece1.getIndexX() == piece2.getIndexX()) && (!this.isYBlock(p1, p2,GameConfig.PIECE_HEIGHT * imgRatio)) )
				{
					linkage = new Linkage(p1, p2);
				}
				else
				{
					// getCornerPoint returns null for centers sharing a row or column, so aligned
					// but blocked pairs go on to getCorners.
					Point cornerPoint = getCornerPoint(p1, p2,GameConfig.PIECE_WIDTH * imgRatio,GameConfig.PIECE_HEIGHT * imgRatio);
					if (cornerPoint != null)
					{
						linkage = new Linkage(p1, cornerPoint, p2);
					}
					else{
						List<Point> mPoints = getCorners(p1, p2,GameConfig.PIECE_WIDTH * imgRatio,GameConfig.PIECE_HEIGHT * imgRatio);
						if ( mPoints.size() != 0 ){
							// A non-empty result from getCorners holds exactly two points: a cell
							// in line with p1, then the corner in line with p2.
							linkage = new Linkage(p1, mPoints.get(0), mPoints.get(1), p2);
						}
					}									
				}
				
			}
		}
		
		return linkage;
	}

	// true if any piece lies strictly between the two points on the same row
	private boolean isXBlock(Point pt1, Point pt2, int pieceWidth)
	{
		// When pt2 is to the left, the call recurses with the points swapped, so the loop always
		// steps rightward.
		if (pt2.x >= pt1.x)
		{
			// With pt1.x 20, pt2.x 140 and width 40, it probes x 60 and 100 and stops before 140,
			// so the end pieces never block their own path.
			for (int i = pt1.x + pieceWidth; i < pt2.x; i+= pieceWidth )
			{
				if (this.hasPiece(i, pt1.y)){
					return true;
				}
			}

			return false;
		}else{
			return this.isXBlock(pt2, pt1,pieceWidth);
		}
	}

	/**
	 * Vertical twin of isXBlock: true if a piece sits at any probe, one piece height apart,
	 * strictly between the two points in pt1's column.
	 */
	private boolean isYBlock(Point pt1, Point pt2, int pieceHeight)
	{
		if (pt2.y >= pt1.y)
		{
			for (int i = pt1.y + pieceHeight; i < pt2.y; i+= pieceHeight)
			{
				if (this.hasPiece(pt1.x, i)) {
					return true;
				}
			}
			return false;
		}else{
			return this.isYBlock(pt2, pt1,pieceHeight);
		}
	}

	private boolean hasPiece(int x, int y)
	{	
		// Reuses touch hit-testing on a pixel point, so points above, left of or beyond the grid
		// report no piece.
		return findPiece(x, y) != null;
	}

	/**
	 * These four direction tests compare strictly, with up meaning a smaller y, so a shared x or y
	 * makes all of them false.
	 */
	private boolean isLeftUp(Point point1, Point point2)	{
		return ((point2.x < point1.x) && (point2.y < point1.y));
	}

	private boolean isLeftDown(Point point1, Point point2)	{
		return ((point2.x < point1.x) && (point2.y > point1.y));
	}

	private boolean isRightUp(Point point1, Point point2)	{
		return ((point2.x > point1.x) && (point2.y < point1.y));
	}

	private boolean isRightDown(Point point1, Point point2){
		return ((point2.x > point1.x) && (point2.y > point1.y));
	}
	
	private List<Point> getLeftChannel(Point p, int min, int pieceWidth){
		List<Point> result = new ArrayList<Point>();
		// Collects the run of empty cells leftward from p, not including p, and stops at the first
		// piece or once x drops below min. For p.x 140, width 40, min 20 and no pieces, it yields
		// x 100, 60, 20.
		for(int i = p.x - pieceWidth; ( i >= min ) && ( !this.hasPiece(i, p.y) ); i -= pieceWidth){
			result.add(new Point(i,p.y));
		}
		
		return result;
	}
	
	private List<Point> getRightChannel(Point p, int max, int pieceWidth){
		List<Point> result = new ArrayList<Point>();
		for(int i = p.x + pieceWidth; ( i <= max ) && ( !this.hasPiece(i, p.y) ); i += pieceWidth){
			result.add(new Point(i,p.y));
		}
		return result;
	}

	private List<Point> getUpChannel(Point p, int min, int pieceHeight){
		List<Point> result = new ArrayList<Point>();
		for(int i = p.y - pieceHeight; ( i >= min ) && ( !this.hasPiece(p.x, i) ); i -= pieceHeight){
			result.add(new Point(p.x,i));
		}		
		return result;
	}
	
	private List<Point> getDownChannel(Point p, int max,int pieceHeight){
		List<Point> result = new ArrayList<Point>();
		for(int i = p.y + pieceHeight; ( i <= max ) && ( !this.hasPiece(p.x, i) ); i += pieceHeight){
			result.add(new Point(p.x, i));
		}
		return result;
	}
	
	
	private Point findIntercept(List<Point> p1Channel,List<Point> p2Channel){
		// Channels list the nearest cells first, so the shared point closest to point1 wins;
		// Point.equals compares coordinates.
		for(int i=0;i< p1Channel.size();i++ ){
			Point temp = p1Channel.get(i);
			for(int j = 0 ;j< p2Channel.size(); j++ ){
				if (  temp.equals(p2Channel.get(j)) ){
					return temp;
				}
			}
		}		
		return null;
	}

	private Point getCornerPoint(Point point1, Point point2,int pieceWidth, int pieceHeight){
		// Swapping makes point2 lie to the right of point1. A shared row or column reaches neither
		// direction branch below and returns null.
		if (this.isLeftUp(point1, point2) || this.isLeftDown(point1, point2)){
			return this.getCornerPoint(point2, point1,pieceWidth,pieceHeight);
		}else{
			// Each channel runs from its point toward the other point's row or column. They hold
			// only contiguous empty cells, so any common point is a free corner with clear
			// segments to both ends.
			List<Point> point1UpChannel = this.getUpChannel(point1, point2.y,pieceHeight);
			List<Point> point1DownChannel = this.getDownChannel(point1, point2.y,pieceHeight);
			List<Point> point1RightChannel = this.getRightChannel(point1, point2.x,pieceWidth);
			
			
			List<Point> point2UpChannel = this.getUpChannel(point2, point1.y,pieceHeight);
			List<Point> point2DownChannel = this.getDownChannel(point2, point1.y,pieceHeight);
			
			List<Point> point2LeftChannel = this.getLeftChannel(point2, point1.x,pieceWidth);
			
			 Point intercept;
			 if (this.isRightUp(point1, point2)){
				// With point2 up and to the right, the corner is tried first on point1's row below
				// point2, then on point1's column beside point2.
				intercept = this.findIntercept(point1RightChannel, point2DownChannel);
				Point tempPoint = this.findIntercept(point1UpChannel, point2LeftChannel);
				if (intercept == null){
					intercept = tempPoint;
				}
		    }
		    else
		    {
		        if (!this.isRightDown(point1, point2)){
		            return null;
		        }
		        
		        intercept = this.findIntercept(point1RightChannel, point2UpChannel);
		        Point tempPoint = this.findIntercept(point1DownChannel, point2LeftChannel);
		        if (intercept == null){
		            intercept = tempPoint;
		        }
		    }
		    return intercept;
		}
	}

	
	
	/**
	 * 获取不规则转角点
	 */
	private List<Point> getCorners(Point point1, Point point2,int pieceWidth, int pieceHeight)
	{
		// Two-corner search: walks point1's empty cells to the right, up, left, then down, and
		// asks getCornerPoint for a one-corner path from each cell to point2. The first hit
		// returns that cell and its corner; with no hit, the list stays empty.
		List<Point> result = new ArrayList<Point>();
		Point mPoint1 = null;
		Point mPoint2 = null;
		
		List<Point> point1UpChannel = getUpChannel(point1, GameConfig.beginy, pieceHeight);
		List<Point> point1DownChannel = getDownChannel(point1, config.getYSize() * GameConfig.PIECE_HEIGHT + GameConfig.beginy, pieceHeight);
        
		List<Point> point1RightChannel = getRightChannel(point1, config.getXSize() * GameConfig.PIECE_WIDTH + GameConfig.beginx, pieceWidth);
        
        
        
		List<Point> point1LeftChannel = getLeftChannel(point1, GameConfig.beginx, pieceWidth);
        
        if (point1RightChannel.size() != 0)
        {
            for (Point p : point1RightChannel)
            {
            	mPoint1 = p;
            	mPoint2 = this.getCornerPoint(p, point2, pieceWidth, pieceHeight);
            	if (mPoint2 != null)
                {
                    break;
                }
            }
            // mPoint1 is set even when every try fails, so both points must be non-null before
            // returning.
            if ((mPoint1 != null) && (mPoint2 != null)){
                result.add(mPoint1);
                result.add(mPoint2);
                return result;
            }
        }
        if (point1UpChannel.size() != 0)
        {
            for (Point p : point1UpChannel)
            {
                mPoint1 = p;
                mPoint2 = this.getCornerPoint(p, point2, pieceWidth, pieceHeight);
                if (mPoint2 != null) {
                    break;
                }
            }
            if ((mPoint1 != null) && (mPoint2 != null)){
                result.add(mPoint1);
                result.add(mPoint2);
                return result;
            }
        }
        if (point1LeftChannel.size() != 0)
        {
            for (Point p : point1LeftChannel)
            {
            	mPoint1 = p;
            	mPoint2 = this.getCornerPoint(p, point2, pieceWidth, pieceHeight);
                if (mPoint2 != null) {
                    break;
                }
            }
            if ((mPoint1 != null) && (mPoint2 != null))
            {
                result.add(mPoint1);
                result.add(mPoint2);
                return result;
            }
        }
        
        if (point1DownChannel.size() != 0)
        {
            for (Point p : point1DownChannel)
            {
                mPoint1 = p;
                mPoint2 = this.getCornerPoint(p, point2, pieceWidth, pieceHeight);
                if (mPoint2 != null) {
                    break;
                }
            }
            if ((mPoint1 != null) && (mPoint2 != null)){
                result.add(mPoint1);
                result.add(mPoint2);
                
            }
            
        }

		return result;
	}

}
