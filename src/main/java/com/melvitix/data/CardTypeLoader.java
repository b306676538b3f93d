/*
 * Loads the asset cardType.txt once, from the constructor, into parallel lists, so keys.get(i) and
 * values.get(i) come from the same non-empty line. An IOException is only printed, and the lists
 * keep the lines read before it.
 */
package com.melvitix.data;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CardTypeLoader {
	private List<String> values;
	private List<String> keys;
	private Context context;
	
	public CardTypeLoader(Context context){
		values = new ArrayList<String>();
		keys = new ArrayList<String>();
		this.context=context;
		loadCardTypes();
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}

	// 每行格式为 "xx=value"：等号前两个字符为键，等号后为值
	private void loadCardTypes(){
		InputStream inputStream;
		try {
			inputStream = context.getAssets().open("cardType.txt");
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;

			while ((line = reader.readLine()) != null) {
				if(!TextUtils.isEmpty(line)){
					// The key is the two characters before the first '='. In "01=Debit" indexOf is
					// 2, so substring(0, 2) gives "01". A line without '=' throws here, before
					// either add runs, so the two lists never differ in length.
					keys.add(line.substring(line.indexOf("=")-2, line.indexOf("=")));
					values.add(line.substring(line.indexOf("=")+1, line.length()));
				}
			}
			inputStreamReader.close();
			reader.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}
}
