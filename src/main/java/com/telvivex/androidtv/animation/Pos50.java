/*
 * Parses a constant string of "x,y" pairs into posList at class load and returns those points
 * rescaled for a given screen width, computing the scaled list once and reusing it.
 */
package com.telvivex.androidtv.animation;

import java.util.ArrayList;
import java.util.List;

public class Pos50 {

    public static List<Position> posListSpe;
    private static final String posStr = "206,102;180,102;212,123;187,123;220,146;195,146;228,168;203,168;236,190;211,190;245,211;219,211;253,234;227,234;263,257;237,257;272,281;246,281;281,303;254,303;290,325;264,325;298,346;272,346;305,367;280,367;313,388;288,388;322,404;296,404;347,404;354,388;335,388;365,367;341,367;374,346;348,346;384,325;359,325;392,303;367,303;402,281;376,281;412,257;386,257;421,234;395,234;430,211;403,211;439,190;412,190;448,168;421,168;456,146;429,146;464,123;437,123;471,102;444,102";
    public static final List<Position> posList = new ArrayList<>();

    static {
        String[] posXY = posStr.split(";");
        for (int i = 0; i < posXY.length; i++) {
            String[] posSpe = posXY[i].split(",");
            posList.add(new Position(Integer.parseInt(posSpe[0]), Integer.parseInt(posSpe[1])));
        }
    }

    /**
     * 根据屏幕宽度给出坐标
     *
     * @param width 屏幕宽度
     */
    public static List<Position> getPositionForSpe(int width) {
        // Only the first call builds the list, so its width decides the result for all later
        // callers.
        if (posListSpe == null) {
            posListSpe = new ArrayList<>();
            for (Position pos : posList) {
                // Multiplying before dividing keeps precision in int arithmetic: width 1920 maps
                // (206,102) to (618,306), since 206*1920/640 = 618.
                Position temp = new Position(pos.x * width / 640, pos.y * width / 640);
                posListSpe.add(temp);
            }
        }
        return posListSpe;
    }
}
