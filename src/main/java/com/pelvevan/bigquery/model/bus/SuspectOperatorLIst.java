/*
 * Seven-string booking record (reference id, operator, source, destination, booking and travel
 * dates, passenger name) created through a hand-written fluent builder. Callers get a builder from
 * builder(), chain setters in any order, then call build(), which hands the collected values to
 * the package-private constructor; fields never set stay null. The builder keeps its own fields,
 * so reusing it after build() leaves earlier instances unchanged, and each build() call makes a
 * new instance.
 */
package com.pelvevan.bigquery.model.bus;

import com.pelvevan.bigquery.model.base.BQBaseAnalysticsData;

public class SuspectOperatorLIst extends BQBaseAnalysticsData {

	
    /**
     * Package-private with no getters in this class, so only code in this package can read these
     * values.
     */
    String referenceId ;
    String operatorName;
    String source;
    String destination;
    String bookingDate;
    String travelDate;
    String paxName;

    /**
     * Package-private, so code outside the package can create instances only through the builder.
     */
    SuspectOperatorLIst(String referenceId,String operatorName,String source,String destination,String bookingDate,String travelDate,String paxName) {
        this.referenceId=referenceId;
        this.operatorName=operatorName;
        this.source=source;
        this.destination=destination;
        this.bookingDate=bookingDate;
        this.travelDate=travelDate;
        this.paxName=paxName;
    }

    public static SuspectOperatorLIstBuilder builder() {
        return new SuspectOperatorLIstBuilder();
    }

    public static class SuspectOperatorLIstBuilder {
        private String referenceId ;
        private String operatorName;
        private String source;
        private String destination;
        private String bookingDate;
        private String travelDate;
        private String paxName;
        

        SuspectOperatorLIstBuilder() {
        }

        /**
         * Each setter overwrites any earlier value and returns this so calls chain; setting a
         * field twice keeps the last value.
         */
        public SuspectOperatorLIstBuilder referenceId(String referenceId) {
            this.referenceId=referenceId;
            return this;
        }
        
        public SuspectOperatorLIstBuilder operatorName(String operatorName) {
            this.operatorName=operatorName;
            return this;
        }
        
        public SuspectOperatorLIstBuilder source(String source) {
            this.source=source;
            return this;
        }
        
        public SuspectOperatorLIstBuilder destination(String destination) {
            this.destination=destination;
            return this;
        }
        
        public SuspectOperatorLIstBuilder bookingDate(String bookingDate) {
            this.bookingDate=bookingDate;
            return this;
        }
        
        public SuspectOperatorLIstBuilder travelDate(String travelDate) {
            this.travelDate=travelDate;
            return this;
        }

        public SuspectOperatorLIstBuilder paxName(String paxName) {
            this.paxName=paxName;
            return this;
        }

        /**
         * Argument order must match the constructor's parameter order; every parameter is a
         * String, so swapped arguments would still compile.
         */
        public SuspectOperatorLIst build() {
            return new SuspectOperatorLIst(referenceId,operatorName,source,destination, bookingDate,travelDate, paxName);
        }

        

		/**
		 * Shows the builder's current values before build(); the built object itself has no
		 * matching toString.
		 */
		@Override
        public String toString() {
            return "SuspectOperatorLIst.SuspectOperatorLIstBuilder(referenceId=" + this.referenceId + ", operatorName=" + this.operatorName + ", source=" + this.source + ", destination=" + this.destination+ ", bookingDate=" + this.bookingDate + ", travelDate=" + this.travelDate + ", paxName=" + this.paxName+ ")";
        }
    }
}
