/*
 * Private setters mean that, outside this class, people and tag can only be set by reflection.
 */
package zenmeto.com.xhbizlib.model

class UserTagDetailPojo :BasePojo(){

    var people:List<RawUserPojo> ?=null
        private  set

    var tag:UserTagPojo ?=null
        private set

}
