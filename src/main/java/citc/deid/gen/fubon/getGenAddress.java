/*
 * Works as a Hive UDF that cuts a free-text Taiwanese address down to a prefix ending at the
 * marker of a requested level: 1 city, 2 district, 3 village, 4 neighbourhood, 5 road, 6 segment,
 * 7 lane, 8 alley, 9 number. evaluate reads the address and the level code from a two-element
 * array and cuts just after the marker character. When a level finds no marker, it rewrites the
 * code to the next coarser level and loops, so a missing lane falls back to segment, then road,
 * and so on down to city.
 */
package citc.deid.gen.fubon;

import java.io.IOException;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javaLogging.MyLogger;
import javaLogging.UseLogger;

import org.apache.hadoop.hive.ql.exec.UDF;

public class getGenAddress extends UDF{

	/**
	 * Counts non-overlapping regex matches of findText in srcText. The single CJK markers passed
	 * here count as literal characters, so "里" in "八里區龍源里" gives 2.
	 */
	private static class appearNumber{
		public static int appearNumber(String srcText, String findText) {
			int count = 0;
			Pattern p = Pattern.compile(findText);
			Matcher m = p.matcher(srcText);
			while (m.find()) {
				count++;
			}
			return count;
		}
	} // End of appearNumber class


	/**
	 * Expects input[0] to hold the address and input[1] the level code, and returns the cut prefix
	 * or null. The code is tested with contains from 1 upward, so a code holding several digits
	 * acts as its smallest one; "37" acts as 3.
	 */
	public String evaluate(String[] input){

		UseLogger logger = new UseLogger();

		try {
			// Logging is set up on every call, and an IOException becomes a RuntimeException, so
			// the call fails instead of returning null.
			MyLogger.setup(null, null);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("Problems with creating the log files");
		} // End of try...catch
		logger.setLevel(Level.SEVERE);

		String result = null;

		// Any array that does not hold exactly two entries yields null before the address is read.
		if (input == null || (input != null && input.length != 2))
			return result;

		String column_name = input[0];
		String address_target = input[1];

		if(column_name == null) {
			return null ;
		}
		// x is only a loop flag. Each level branch either returns or lowers address_target by one
		// level, and an unknown code sets x so the loop ends.
		int x=0;
		while ( x<1 ){ 
			//switch which is the function to execute
			if ( address_target.contains("1") ) { //Get city

				String result1 = null;
				if(input == null) return null;
				Pattern regx;
				Matcher match;
				// Matches the six special municipalities, in either the 臺 or the 台 spelling.
				regx = Pattern.compile(".*([臺台]北市|新北市|桃園市|[臺台]中市|[臺台]南市|高雄市).*");

				match = regx.matcher(column_name);

				if(column_name != null){
					try{

						// With neither 市 nor 縣 present, null is returned. Level 1 ends the
						// fallback chain and never lowers the code.
						if( !column_name.contains("市") && !column_name.contains("縣") && !match.matches() ){
							x=1;
							return result;
						}else {
							// 市 is preferred over 縣, and the cut falls after its first occurrence:
							// "臺北市大安區" gives "臺北市".
							if(column_name.contains("市")) {
								int end_point = column_name.indexOf("市");
								result1 = column_name.substring(0,end_point+1);
							}else if( column_name.contains("縣")) {
								int end_point = column_name.indexOf("縣");
								result1 = column_name.substring(0, end_point+1 );
							}else if( match.matches() && column_name.contains("市")) {
								int end_point = column_name.indexOf("市");
								result1 = column_name.substring(0, end_point+1 );
							}
						}
					}catch(Exception e) {
						// An exception during the cut returns null at once rather than falling
						// back to a coarser level.
						return null;
					}
				}
				x=1;
				return result1;

			}else if(address_target.contains("2")) {//Get district

				String result2 = null;

				if(input == null) return null;
				// The count of 鎮 separates a township marker from 鎮 inside names such as 前鎮 or 平鎮.
				int num_1 = appearNumber.appearNumber(column_name, "鎮");
				Pattern regx1;
				Pattern regx2;
				Pattern regx3;
				Matcher match1 , match2 , match3;

				// For these county-administered cities, 市 marks the district level, so the
				// district cut falls on 市.
				regx1 = Pattern.compile(".*(竹北市|苗栗市|頭份市|彰化市|員林市|南投市|斗六市|太保市|朴子市|屏東市|宜蘭市|花蓮市|[臺台]東市|馬公市).*");
				regx2 = Pattern.compile(".*(區|鎮|鄉).*");
				regx3 = Pattern.compile(".*(前鎮|平鎮|左鎮).*");
				match1 = regx1.matcher(column_name);
				match2 = regx2.matcher(column_name);
				match3 = regx3.matcher(column_name);

				if(column_name != null){
					try{
						// Markers are tried in the order 鄉, 鎮, 區, then a listed city. A later
						// branch runs only when no earlier condition held, even if that earlier
						// branch left result2 null.
						if(match2.matches() && column_name.contains("鄉")) {
							int end_point = column_name.indexOf("鄉");
							result2 = column_name.substring(0,end_point+1);
						}else if( match2.matches() && column_name.contains("鎮" ) && !(num_1 == 1 && match3.matches())) { //鎮
							// A lone 鎮 inside a place name (前鎮區, 平鎮區, 左鎮區) is left to the 區
							// branch. Several 鎮 where none is part of such a name leave result2
							// null, so the lookup falls back to the city.
							if (num_1 == 1 && !match3.matches() ) { //只有一個鎮且不是前鎮、平鎮、左鎮時抓第一個；有多個鎮且含前鎮、平鎮、左鎮時抓最後一個
								int end_point = column_name.indexOf("鎮");
								result2 = column_name.substring(0,end_point+1);
							}else if (num_1 > 1 && match3.matches() ){
								int end_point = column_name.lastIndexOf("鎮");
								result2 = column_name.substring(0,end_point+1);
							}
						}else if( match2.matches() && column_name.contains("區" ))  {//區
							int end_point = column_name.indexOf("區");
							result2 = column_name.substring(0,end_point+1);

						}else if (match1.matches() && column_name.contains("市")  )  {  //市
							int end_point = column_name.indexOf("市");
							result2 = column_name.substring(0,end_point+1);
						}
					}catch(Exception e) {
						return null;
					}
				}
				// A null district drops to level 1 on the next pass, so the city prefix is
				// returned instead.
				if(result2 != null){
					x=1;
					return result2;
				}else address_target = "1";

			}else if(address_target.contains( "3") ) { //Get village

				String result3 = null;
				if(input == null) return null;
				// Place names such as 八里 or 萬里 also contain 里, so the count is needed to tell them
				// from a village marker.
				int num_2 = appearNumber.appearNumber(column_name, "里");

				Pattern regx4; 
				Matcher match4 ;
				regx4 = Pattern.compile(".*(村|里).*");
				match4 = regx4.matcher(column_name);

				Pattern regx5;
				Matcher match5;
				regx5 = Pattern.compile(".*(阿里|八里|萬里|后里|大里|佳里).*");
				match5 = regx5.matcher(column_name);

				if(column_name != null){
					try{
						if( match4.matches() && column_name.contains("村" )) {
							int end_point = column_name.indexOf("村");
							result3 = column_name.substring(0,end_point+1);
						}else if( match4.matches() && column_name.contains("里" )) { //里
							// A single 里 outside those names is the village marker. With several 里
							// and such a name, the last one is used: "新北市八里區龍源里" gives the whole
							// string. Other mixes leave result3 null, which falls back to the
							// district.
							if (num_2 == 1 && !match5.matches() ) {
								int end_point = column_name.indexOf("里");
								result3 = column_name.substring(0,end_point+1);
							}else if (num_2 > 1 && match5.matches() ){
								int end_point = column_name.lastIndexOf("里");
								result3 = column_name.substring(0,end_point+1);
							}
						}
					}catch(Exception e) {
						e.printStackTrace();
						return null;
					}
				}
				if(result3 != null){
					x=1;
					return result3;
				}else address_target = "2";
			}else if(address_target.contains("4")) {//Get neighbor

				String result4 = null;
				if(input == null) return null;
				try {
					if(column_name != null){
						// The neighbourhood, segment, lane, alley and number levels share this
						// shape: cut after the first 鄰, 段, 巷, 弄 or 號, or step down one level when
						// it is absent.
						if(column_name.contains("鄰" )) {
							int end_point = column_name.indexOf("鄰");
							result4 = column_name.substring(0,end_point+1);
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
					return null ;
				}
				if(result4 != null){
					x=1;
					return result4;
				}else address_target = "3";

			}else if (address_target.contains("5") ) { //Get road

				String result5 = null;
				if(input == null) return null;
				// The district name 路竹 also contains 路, so the count of 路 is needed.
				int num_3 = appearNumber.appearNumber(column_name, "路");

				Pattern regx6 ,regx7;
				Matcher match6 , match7;
				regx6 = Pattern.compile(".*(大道|路|街).*");
				regx7 = Pattern.compile(".*(路竹).*");

				match6 = regx6.matcher(column_name);
				match7 = regx7.matcher(column_name);

				if(column_name != null){
					try{
						// 街 is checked before 路 and 大道, so an address containing 街 is always cut
						// at its first 街.
						if(match6.matches() && column_name.contains("街" )) {
							int end_point = column_name.indexOf("街");
							result5 = column_name.substring(0, end_point+1);
						}else if(match6.matches() && column_name.contains("路" )) { 
							// A single 路 outside 路竹 ends the road. With 路竹 present and more than
							// one 路, the last 路 is used: "高雄市路竹區中山路" gives the full string.
							if (!match7.matches() && num_3 == 1) {             //路竹
								int end_point = column_name.indexOf("路");
								result5 = column_name.substring(0,end_point+1);
							}else if (match7.matches() && num_3 > 1){
								int end_point = column_name.lastIndexOf("路");
								result5 = column_name.substring(0,end_point+1);
							}
						}else if( match6.matches() && column_name.contains("大道" )) { //大道
							int end_point = column_name.indexOf("大道");
							// 大道 is two characters, hence the +2. In "台中市臺灣大道一段", indexOf gives 5
							// and substring(0,7) yields "台中市臺灣大道".
							result5 = column_name.substring(0,end_point+2);
						}

					}catch(Exception e) {
						e.printStackTrace();
						return null;
					}
				}

				// No road found, so the next pass tries the neighbourhood level.
				if(result5 != null){
					x=1;
					return result5;
				}else address_target = "4";

			}else if ( address_target.contains("6") ) { //Get segment

				String result6 = null;

				if(input == null) return null;
				try {
					if(column_name != null){
						if(column_name.contains("段" )) {
							int end_point = column_name.indexOf("段");
							result6 = column_name.substring(0,end_point+1);
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
					return null ;
				}
				if(result6 != null){
					x=1;
					return result6;
				}else address_target = "5";

			}else if (address_target.contains("7")) {//Get lane

				String result7 = null;

				if(input == null) return null;
				try {
					if(column_name != null){
						if(column_name.contains("巷" )) {
							int end_point = column_name.indexOf("巷");
							result7 = column_name.substring(0,end_point+1);
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
					return null ;
				}
				if(result7 != null){
					x=1;
					return result7;
				}else address_target = "6";

			}else if (address_target.contains("8") ) {//Get alley

				String result8 = null;

				if(input == null) return null;

				try {
					if(column_name != null){
						if(column_name.contains("弄" )) {
							int end_point = column_name.indexOf("弄");
							result8 = column_name.substring(0,end_point+1);
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
					return null ;
				}
				// Without 弄, the lane level runs next. Level 8 on "臺北市大安區仁愛路四段100號" passes through
				// levels 7 and 6 and returns "臺北市大安區仁愛路四段".
				if(result8 != null){
					x=1;
					return result8;
				}else address_target = "7";


			}else if (address_target.contains("9")) { //Get number

				String result9 = null;

				if(input == null) return null;

				try {
					if(column_name != null){
						if(column_name.contains("號" )) {
							int end_point = column_name.indexOf("號");
							result9 = column_name.substring(0, end_point+1);
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
					return null ;
				}

				// Number is the finest level. Without 號, the alley level is tried next.
				if(result9 != null){
					x = 1;
					return result9;
				}else address_target = "8";

			}else {
				// no known level in address_target: stop instead of looping forever
				x = 1;
			}// end of else if
		}// end of while

		// Reached only after an unknown level code ends the loop, so the result is null.
		return result;
	} // evaluate()

}// end of getGenAddress class
