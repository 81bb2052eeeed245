/*
 * Holds a connect-points answer as a map of all points plus a vector of paths, with inner classes
 * for a path and for a target point. getAllPointsInOrder re-sorts the point map by its values and
 * not by its keys. Path and TargetPoint are inner, not static, classes, so each instance needs an
 * enclosing ConnectPointsAnswer to be created.
 */
package com.ti.eps.content.dataModel;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class ConnectPointsAnswer implements Serializable, Cloneable {

    private static final long serialVersionUID = 1;

    private HashMap<?,?> m_allPoints = null;

    private Vector m_paths = null;


    /**
     * Shallow copy: the clone shares the same point map and path vector objects as this answer.
     */
    public Object clone() throws CloneNotSupportedException {
        return (ConnectPointsAnswer)super.clone();
    }

    /**
     * Any call throws, so instances cannot be compared for equality.
     */
    public boolean equals(Object that) {
        throw new RuntimeException("Type not fully supported");
    }

    public HashMap<?,?> getAllPoints() {
        return m_allPoints;
    }

    /**
     * This method will return a SortedMap of all points of this ConnectPointsAnswer,
     * ordered by their point values.
     * @return SortedMap A SortedMap of the points of this ConnectPointsAnswer
     */
    public SortedMap getAllPointsInOrder() {
        // Orders two keys by the values they map to in the point map, which is read once when the
        // comparator is built; those values must be mutually Comparable.
        Comparator comparer = new Comparator<Object>() {
            Map allPts = getAllPoints();
            public int compare(Object o1, Object o2) {
                return ((Comparable)allPts.get(o1)).compareTo(allPts.get(o2));
            }

        };
        // Keys whose values compare equal count as one key in the TreeMap, so only one of them
        // survives putAll. For example, {a→3, b→1} gives b then a, while {a→1, b→1} keeps a single
        // entry.
        SortedMap retMap = new TreeMap(comparer);
        retMap.putAll(getAllPoints());
        return retMap;
    }

    public Vector getPaths() {
        return m_paths;
    }

    public void setAllPoints(HashMap<?,?> value) {
        m_allPoints = value;
    }

    public void setPaths(Vector value) {
        m_paths = value;
    }

    public class Path implements Serializable, Cloneable {

        private static final long serialVersionUID = 1;

        private Vector<Path> m_userPath = null;

        private Vector m_generatedPaths = null;

        public Vector getGenPaths() {
            return m_generatedPaths;
        }

        public Vector getUserPath() {
            return m_userPath;
        }

        public boolean hasGenPaths() {
            // A null list and an empty list both count as having no generated paths.
            if(this.m_generatedPaths==null || this.m_generatedPaths.size() == 0)
                return false;
            return true;
                
        }

        public void setGenPaths(Vector value) {
            m_generatedPaths = value;
        }

        public void setUserPath(Vector value) {
            m_userPath = value;
        }
    }

    public class TargetPoint implements Serializable, Comparable<Object>, Cloneable {

        private static final long serialVersionUID = 1;

        private String m_id;

        private int m_x;

        private int m_y;

        private String m_text;

        /**
         * Empty strings, not null, keep compareTo from failing on text or ID.
         */
        public TargetPoint() {
            this("",0,0,"");
        }

        public TargetPoint(String value1, int value2, int value3, String value4) {
            m_id = value1;
            m_x = value2;
            m_y = value3;
            m_text = value4;
        }

        /**
         * Sorts top to bottom and then left to right, with text and then ID as tie-breakers. For
         * example, (x=5, y=1) comes before (x=0, y=2) because y is compared first.
         */
        public int compareTo(TargetPoint that) {
            int result = 0;
            result = new Integer(this.getY()).compareTo(new Integer(that.getY()));
            if (result != 0) {
                return result;
            }

            result = new Integer(this.getX()).compareTo(new Integer(that.getX()));
            if (result != 0) {
                return result;
            }

            result = this.getText().compareTo(that.getText());
            if (result != 0) {
                return result;
            }

            result = this.getID().compareTo(that.getID());
            if (result != 0) {
                return result;
            }

            return result;
        }


        public int compareTo(Object that) {
            // Casts its argument, so comparing with anything other than a TargetPoint throws
            // ClassCastException.
            return this.compareTo((TargetPoint)that);
        }

        public String getID() {
            return m_id;
        }

        public String getText() {
            return m_text;
        }

        public int getX() {
            return m_x;
        }

        public int getY() {
            return m_y;
        }

        public void setID(String value) {
            m_id = value;
        }

        public void setText(String value) {
            m_text = value;
        }

        public void setX(int value) {
            m_x = value;
        }

        public void setY(int value) {
            m_y = value;
        }
    }

}
