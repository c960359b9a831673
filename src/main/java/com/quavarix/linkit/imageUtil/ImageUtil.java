/*
 * Supplies piece images for a new board. Drawable ids whose field names contain mah are found by
 * reflection once, at class load. getPlayImages stores the requested variety in pool_size,
 * getRandomPool takes that many distinct ids, and getPlayValues draws half the piece count from
 * them and doubles it, so every id appears an even number of times. Each id is then decoded and
 * scaled to the piece size.
 */
package com.quavarix.linkit.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.quavarix.linkit.R;
import com.quavarix.linkit.object.GameConfig;
import com.quavarix.linkit.view.PieceImage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ImageUtil
{
	/**
	 * Filled once at class initialization; null if the reflection in getAllImageValues throws.
	 */
	private static List<Integer> imageValues = ImageUtil.getAllImageValues();
	
	/**
	 * Each getPlayImages call overwrites this. getRandomPool takes this many entries, so it must not
	 * exceed the number of "mah" drawables.
	 */
	private static int pool_size=25;
	
	public static List<PieceImage> getPlayImages(Context context,int unique_size,int size){
		
		// Must be set before getPlayValues runs, because getRandomPool reads it.
		pool_size = unique_size;
		List<Integer> resourceValues = getPlayValues(size);
		
		List<PieceImage> result = new ArrayList<PieceImage>();
		for(Integer value : resourceValues){
			// Each entry is decoded on its own, so paired entries become separate bitmaps that
			// carry the same resource id.
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), value);  
			Bitmap scaleBmp = getScaledBitmap(bm,GameConfig.PIECE_WIDTH,GameConfig.PIECE_HEIGHT);
			PieceImage pieceImage = new PieceImage(scaleBmp,value);
			result.add(pieceImage);
		}
		return result;
	}
	
	public static Bitmap getScaledBitmap(  
            Bitmap bm, int newWidth, int newHeight)  
    {  
        // 获得图片的宽高  
        int width = bm.getWidth();  
        int height = bm.getHeight();  
        // 计算缩放比例  
        float scaleWidth = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height;  
        // 取得想要缩放的matrix参数  
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
        // 得到新的图片  
        Bitmap result = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,false);  
        return result;  
    }  
	
	
	public static List<Integer> getAllImageValues()
	{
		List<Integer> list = null;
		
		try
		{
	        // 获取所有的Drawable资源
	        Field[] drawableFields = R.drawable.class.getFields();
	        list = new ArrayList<Integer>();
	        for (Field field : drawableFields)
	        {
	            // 获取Drawable的ResourceId，并存入到集合中
	            if (field.getName().indexOf("mah") !=-1 )
	            {
	                list.add(field.getInt(R.drawable.class));
	            } 	           
	        }
	        return list;
		}
		catch ( Exception e )
		{
			list = null;
	    }
		
		return list;
	}
	
	
	public static  List<Integer> getRandomValues(List<Integer> sourceValues,int size){
		Random random = new Random();
		List<Integer> result = new ArrayList<Integer>();
		Integer image;
		int index;
		for(int i=0;i<size;i++){
			 try { 
		        	// Draws with replacement, so the same id can be picked several times.
		        	index = random.nextInt(sourceValues.size());
		        	image = sourceValues.get(index);
		        	result.add(image);
		        } catch (IndexOutOfBoundsException e) { 
		            break; 
		        } 
		}
		
		return result;
		
	}
	
	public static List<Integer> getPlayValues(int size){
		// Rounding up keeps the count even: 7 becomes 8, so 4 ids are drawn and then doubled to 8.
		if ( size % 2 != 0 ) size++;
		
		List<Integer> pool = ImageUtil.getRandomPool(ImageUtil.imageValues);
		
		List<Integer> playImageValues =ImageUtil.getRandomValues(pool,size/2);
		
		// Adding the list to itself appends a copy of every drawn id, which pairs each one.
		playImageValues.addAll(playImageValues);
		
		Collections.shuffle(playImageValues);

		return playImageValues;
	}
	
	public static List<Integer> getRandomPool(List<Integer> source){
		ArrayList<Integer> result = new ArrayList<Integer>();
		ArrayList<Integer> temp = new ArrayList<Integer>();
		// Shuffling a copy leaves source untouched, and the first pool_size entries are distinct
		// whenever source is.
		temp.addAll(source);
		Collections.shuffle(temp);
		
		for(int i=0; i<ImageUtil.pool_size; i++){
			result.add(temp.get(i));
		}		
		return result;
	}
	
	public static Bitmap getSelectImg(Context context){
		
		Bitmap selectImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.selectimg);
				
		return selectImg;
	}
	
	public static int getImgRatio(Context context){
		return 1;
	}

}
