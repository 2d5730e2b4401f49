/*
 * Builds CDN image URLs for artist, album and VOD ids. Each public overload passes a fixed type
 * code (1 artist, 2 album, 3 vod) and the size segment to buildImageUrl, and the two-argument
 * forms pass false for high resolution.
 */
package com.cj.android.cronos.utils;

public class CNMnetImageUrlGen
{
    /**
     * Returns null for a null or empty id, or for one that Integer.parseInt rejects, such as
     * non-digits or values beyond int range. Otherwise the id is zero-padded to nine digits and
     * its first two three-digit groups become directories. For example, album id 12345 with size
     * 140 ends in album/140/000/012/12345.jpg; the file name keeps the unpadded id.
     */
    private static String buildImageUrl(String iId, int nType, String szSize, boolean isHigResolution)
        {

        if (iId == null)
            return null;

        int iid_length = iId.length();

        try
            {
            if (iid_length > 0)
                {
                String szIid = String.format("%1$09d", Integer.parseInt(iId));

                String szPath1 = szIid.substring(0, 3);
                String szPath2 = szIid.substring(3, 6);

                // Type codes other than 1, 2 or 3 add no type folder, so the size segment follows
                // the base path directly.
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append("http://img.cdn.example/clipimage/");

                /* 설정 */
                if (nType == 1)    //artist
                    { sBuilder.append("artist/"); }
                else if (nType == 2)  //album
                    { sBuilder.append("album/"); }
                else if (nType == 3)  //vod
                    {sBuilder.append("vod/"); }

                // High resolution inserts an extra Other/ segment between the type folder and the
                // size.
                if (isHigResolution)
                    { sBuilder.append("Other/"); }

                sBuilder.append(szSize);
                sBuilder.append("/");
                sBuilder.append(szPath1);
                sBuilder.append("/");
                sBuilder.append(szPath2);
                sBuilder.append("/");
                sBuilder.append(iId);
                sBuilder.append(".jpg");

                /* 2) Return */
                return sBuilder.toString();
                }
            }
        catch (Exception e)
            {
            }

        return null;
        }

    public static String getArtistImageUrl(String artistId, String szSize)
        {
        return buildImageUrl(artistId, 1, szSize, false);
        }

    public static String getArtistImageUrl(String artistId, String szSize, boolean isHigResolution)
        {
        return buildImageUrl(artistId, 1,szSize, isHigResolution);
        }

    public static String getAlbumImageUrl(String albumId, String szSize)
        {
        return buildImageUrl(albumId, 2,szSize, false);
        }

    public static String getAlbumImageUrl(String albumId, String szSize, boolean isHigResolution)
        {
        return buildImageUrl(albumId, 2, szSize, isHigResolution);
        }

    public static String getVodImageUrl(String vodId, String szSize)
        {
        return buildImageUrl(vodId, 3, szSize, false);
        }

    public static String getVodImageUrl(String vodId, String szSize, boolean isHigResolution)
        {
        return buildImageUrl(vodId, 3, szSize, isHigResolution);
        }
}
