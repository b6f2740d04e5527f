/*
 * Deletes a file or a directory tree in two passes. The first pass removes every regular file
 * under the root, and the second removes the now-empty directories bottom-up. delete returns false
 * only when the path does not exist and does not report whether each deletion succeeded.
 */
package com.zalvotec.mlike.utils;

import android.util.Log;

import java.io.File;

/**
 * 文件删除
 */
public class FileDelete {
    public static final String TAG = "FileDelete" ;
    public static boolean delete(File file ){
        Log.d(TAG,"This File's path is "+file.getAbsolutePath());
        if(!file.exists()){
            Log.d(TAG,"this file not exists");
            return false ;
        }else{
            if(file.isDirectory()){
                Log.d(TAG,"This File is Direcotry");
                // Files go first because File.delete fails on a directory that still has entries.
                deleteAllFile(file);
                deleteAllDir(file) ;
            }else{
                Log.d(TAG,"This File is File");
                file.delete();
                Log.d(TAG,"This File Deleted");
            }
            return true ;
        }
    }
    private static boolean deleteAllFile(File file){
        boolean flag = false ;
        if(!file.exists())
            return flag ;

        if(file.isFile()){
            file.delete() ;
        }else{
            File[] list = file.listFiles() ;
            // listFiles returns null when the path cannot be listed, and that subtree is then left
            // in place.
            if(list == null)
                return flag ;
            for(int i = 0 ;i < list.length;i++){
                deleteAllFile(list[i]);
            }
        }
        flag = true ;
        return flag ;
    }
    private static boolean deleteAllDir(File file ){
        boolean flag = false ;
        if(!file.exists() || !file.isDirectory())
            return flag ;

        File[] list = file.listFiles() ;
        if(list == null || list.length==0){
            file.delete() ;
        }else{
            for(int i = 0 ;i < list.length;i++){
                deleteAllDir(list[i]);
                // The parent is removed only after its last child has been visited, by which point
                // its subdirectories are already gone.
                if(i == list.length-1){
                    file.delete() ;
                }
            }
        }
        flag = true ;
        return flag ;
    }
}
