/*
 * Static helpers that split and join strings, hash text with SHA-256, and format or parse numbers
 * using English-locale grouping with "," and "." as the decimal point. Every method builds its own
 * formatter except convertStringToDouble, which uses the shared static one. Most methods return an
 * empty string, an empty list, 0.0 or their input instead of throwing on bad input.
 */
package com.torraro.retail.utils;

import android.annotation.SuppressLint;

import com.torraro.retail.models.ImageUrlModel;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

public class StringHelper 
{
	
	public static String DECIMAL_SEPERATOR = ".";
	/**
	 * Shared English-locale parser used only by convertStringToDouble.
	 */
	private static NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
	
	/**
	 * The second argument is a set of delimiter characters, not a regex; for example "a,,b" with
	 * "," gives [a, b], because empty tokens are skipped. A null string gives an empty list.
	 */
	public static List<String> convertStringToListByStringTokenizer(String str, String regex)
	{        
		try
		{
			List<String> list = new ArrayList<>();
			if (!str.equalsIgnoreCase(""))
			{
				StringTokenizer st = new StringTokenizer(str, regex);
				while (st.hasMoreElements())
				{
					list.add(st.nextElement().toString());
				}
			}
			return list;

		} catch (Exception ex)
		{
			return new ArrayList<>();
		}
	}

	/**
	 * A separator follows each item and the last one is cut off; for example ["a","b"] with ","
	 * gives "a,b". A null or empty list gives "".
	 */
	public static String convertListToString(List<String> lstString, String str_split)
	{
		StringBuilder sb = new StringBuilder();
		if(lstString!=null)
		{
			for (String str : lstString)
			{
				sb.append(str).append(str_split);
			}
			if(sb.length()>0)
			{
				return sb.substring(0, sb.length() - str_split.length());
			}
		}
		return "";
	}

	/**
	 * Joins each model's urlimage with the separator in the same way as convertListToString.
	 */
	public static String convertImageUrlModelListToString(List<ImageUrlModel> lstString, String str_split)
	{
		if(lstString!=null && lstString.size()>0)
		{
			String string = "";
			for (int i =0; i<lstString.size();i++)
			{
				string += lstString.get(i).urlimage + str_split;
			}
			if(string.length()>0)
			{
				return string.substring(0, string.length() - str_split.length());
			}
		}
		return "";
	}


	/**
	 * On any exception the input text comes back unhashed.
	 */
	public static String stringSHA256Hash(String text){
		String result = text;

		try {

			MessageDigest md = MessageDigest.getInstance("SHA-256");

			md.update(text.getBytes(Charset.forName("UTF-8")));
			byte[] digest = md.digest();

			// The digest is read as a positive BigInteger and zero-padded to 64 hex characters.
			result = String.format("%064x", new BigInteger(1, digest));

		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * A trailing ".0" or ".00" is dropped before commas are removed; for example "1,234.00" gives
	 * "1234", but "1,234.50" gives "1234.50".
	 */
	public static String removeAllComma(String data)
	{
		if (data == null)
		{
			return null;
		}
		if(data.endsWith(".0") || data.endsWith(".00"))
		{
			data = data.split("\\.")[0];
		}
		return data.replaceAll(",","");
	}

	@SuppressLint("DefaultLocale")
	public static String formatTimeForTimer(int timeInMiliSecond)
	{
		// Milliseconds are rounded up to whole seconds; for example 61500 gives 62 seconds,
		// formatted "01:02".
		long mins = (long) Math.ceil(timeInMiliSecond / 1000.0);
		return String.format("%02d:%02d", TimeUnit.SECONDS.toMinutes(mins),
				TimeUnit.SECONDS.toSeconds(mins) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(mins)));
	}

	/**
	 * -1 leaves the formatter's default number of fraction digits.
	 */
	public static String convertPriceFromDouble(double valuePrice)
	{
		return convertPriceFromDouble(valuePrice, -1);
	}

	public static String convertPriceFromDouble(double valuePrice, int numberNumberAfterThePoint)
	{
		return convertPriceFromDouble(valuePrice, numberNumberAfterThePoint, false);
	}

	/**
	 *  When isRemoveNumberAfterTheAllZero is set and the value is a whole number,
	 *  the point and everything after it is removed.
	 */
	public static String convertPriceFromDouble(double valuePrice, int numberNumberAfterThePoint, boolean isRemoveNumberAfterTheAllZero)
	{
		// The English locale always groups with "," and uses "." as the decimal point.
		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
		String strPrice = "";
		try
		{
			if(numberNumberAfterThePoint != -1)
			{
				// The limit is one more than the argument, so 2 allows up to 3 fraction digits.
				formatter.setMaximumFractionDigits(numberNumberAfterThePoint + 1);
			}
			strPrice = formatter.format(valuePrice); // remove .0
			if(!isRemoveNumberAfterTheAllZero) {
				return strPrice;
			}
			// The point is cut only for a whole value whose formatted text still contains one.
			if( ((valuePrice % 1) == 0) && (strPrice.lastIndexOf(".") != -1) ) // check is number is .00 and about all is 0, will remove it
			{
				strPrice = strPrice.substring(0, strPrice.lastIndexOf(".")) ; //return without fraction digits
			}

		} catch (Exception ex)
		{
			strPrice = "";
		}
		return strPrice;
	}

	public static String convertStringToStringWithComma(String dataString)
	{
		return convertStringToStringWithComma(dataString, -1);
	}

	/**
	 * Strips commas, parses the text as a double and regroups it; for example "1234567" gives
	 * "1,234,567". Text that fails to parse gives "".
	 */
	public static String convertStringToStringWithComma(String dataString, int keepDecimalNumber)
	{
		// Null and one-character text are returned unchanged.
		if(dataString == null || dataString.length() < 2)
		{
			return dataString;
		}

		String dataStringRemoveAllComma = dataString.replace(",", "");
		String dataStringReturn = "";
		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
		try
		{
			if(keepDecimalNumber != -1)
			{
				formatter.setMaximumFractionDigits(keepDecimalNumber + 1);
			}
			dataStringReturn = formatter.format(Double.valueOf(dataStringRemoveAllComma));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dataStringReturn;
	}

	/**
	 * Like convertStringToStringWithComma, but the argument is the exact limit on fraction digits;
	 * for example "1234.5678" with 2 gives "1,234.57".
	 */
	public static String convertStringWithComma(String dataString, int keepDecimalNumber)
	{
		if(dataString == null || dataString.length() < 2)
		{
			return dataString;
		}

		String dataStringRemoveAllComma = dataString.replace(",", "");
		String dataStringReturn = "";
		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
		try
		{
			if(keepDecimalNumber != -1)
			{
				formatter.setMaximumFractionDigits(keepDecimalNumber);
			}
			dataStringReturn = formatter.format(Double.valueOf(dataStringRemoveAllComma));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dataStringReturn;
	}

	/**
	 * A null or unparseable string gives 0.0, and parsing stops at the first character that can't
	 * be read, so "12abc" gives 12.0.
	 */
	public static double convertStringToDouble(String strNum)
	{
		double returnDoubleValue = 0.0;
		try
		{
			returnDoubleValue = format.parse(strNum).doubleValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return returnDoubleValue;
	}
}
