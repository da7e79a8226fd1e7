/*
 * Keeps a private high-score table as a name-to-score map serialized into the app file scores.txt.
 * dataProcess reads the stored map, adds one entry, ranks the entries by score with sort and
 * passes at most ten to writeData. read returns an empty map when the file is missing or
 * unreadable, so the first save starts from nothing.
 */
package com.solvotro.gamecore;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class DataSaver {
	Context context;
	public DataSaver(Context context){
		this.context = context;
	}

	/**
	 * Adds one score and, only when save is true, rewrites the file with the ten highest scores;
	 * with save false nothing is saved.
	 */
	public void dataProcess(String name, int mark, boolean save){
		//最多保留10个最大值    
		Map<String,Integer> map = read();
        Map<String,Integer> sortmap = new TreeMap<String,Integer>();
        
        Set<Entry<String, Integer>> setMap = map.entrySet();// 获取 Map.Entry 的 Set 视图
		Iterator<Entry<String, Integer>> it = setMap.iterator();
      

		// Each stored key equal to the current name adds a space to it, so an existing score is
		// not overwritten. The TreeMap yields keys in order, so with 'Bob' and 'Bob ' stored, a
		// new 'Bob' becomes 'Bob  '.
		while (it.hasNext()) {
			Entry<String, Integer> ent = it.next();
			if (name.equals(ent.getKey())) {
				name = name + " ";
			}
		}
        
        map.put(name, mark);  		
		
        // Ranked highest score first. Entries with equal scores keep the TreeMap's key order,
        // because Collections.sort is stable.
        List<Entry<String, Integer>> ranking = sort(map);
		
			
		// sortmap is a TreeMap keyed by name, so the kept ten are stored in name order, and sort
		// must rank them again when they are read back.
		for(int i = 0; i < ranking.size(); i++) {
			if (save) {
				if (i < 10) {
					sortmap.put(ranking.get(i).getKey(), ranking.get(i).getValue());
				}
			}
		}
		if (save) {
        writeData(sortmap);
		}
	}

	public void writeData(Map<String,Integer> sortmap) {
		FileOutputStream outStream = null;
        try {
            // MODE_PRIVATE replaces the earlier contents, so the file holds only the map passed
            // in.
            outStream = context.openFileOutput("scores.txt", Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outStream);
            objectOutputStream.writeObject(sortmap);
            objectOutputStream.close();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();  //打印出异常
        } finally {
            if (outStream != null) try { outStream.close(); } catch (IOException e) {}
        }               
	}
	
	public Map<String,Integer> read() {
		FileInputStream inStream = null;
		Map<String,Integer> map = new TreeMap<String,Integer>();
        try {
            inStream = context.openFileInput("scores.txt");
            ObjectInputStream objectInputStream = new ObjectInputStream(inStream);
            // Any exception here, including a missing file or a stored object that is not a
            // TreeMap, is swallowed, and the empty map created above is returned.
            map = (TreeMap<String,Integer>)objectInputStream.readObject();
            objectInputStream.close();
            inStream.close();
        } catch (Exception e) {
        } finally {
            if (inStream != null) try { inStream.close(); } catch (IOException e) {}
        }
        return map;		
	}
	
	public List<Entry<String, Integer>> sort(Map<String,Integer> map) {
		 List<Map.Entry<String, Integer>> ranking =  new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
		  
	      //排序
	      Collections.sort(ranking, new Comparator<Map.Entry<String, Integer>>() {   
	        public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {      
	            return (o2.getValue() - o1.getValue()); 
	        }
	    });  
		return ranking;
	}
}
