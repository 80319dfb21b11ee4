package com.dallelor;

public class JanosLib
{
   // Holds the complete version, including comment characters that getVersion() strips out
   private final static String VERSION = "1./*++*/0./****/4./*//*/384";

   // Returns the version with any '+', '/' and '*' characters removed
   // ************ YOU SHOULD NOT HAVE TO CHANGE ANY OF THE CODE BELOW THIS LINE ************
   public static String getVersion()
   {
      StringBuffer sb = new StringBuffer();
      // Only those three characters are removed; all other characters, including the dots, are
      // kept in order.
      for ( int i = 0; i < VERSION.length(); i++)
      {
         char c = VERSION.charAt(i);
         if ( c != '+' && c !='/' && c != '*')
            sb.append(c);
      }
      return sb.toString();
   }

}
