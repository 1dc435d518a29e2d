/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core;

class UnusedPlaceholder {

}
