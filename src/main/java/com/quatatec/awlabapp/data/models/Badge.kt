/*
 * Badge carries its data across Android Parcels by writing each field in a fixed order, and
 * CREATOR reads them back in exactly that order. Strings are written directly. Nullable numbers,
 * booleans and the action list each get a leading 1/0 presence flag. A false boolean therefore
 * becomes 1,0 and a null becomes a single 0. Any change to the field order must be made in both
 * writeToParcel and createFromParcel, or later fields will be read from the wrong slots.
 */
package com.quatatec.awlabapp.data.models

import android.os.Parcel
import android.os.Parcelable

data class Badge(
    val id: String?,
    val name: String? = "",
    val description: String? = "",
    val image: String? = null,
    val percentage: Int? = 0,
    val actions: ArrayList<ActionToDo>? = null,
    val urlShare:String?=null,

    val family:Boolean?,
    val familyText: String?,
    val familyImage: String?,
    val disable:Boolean?=false,
    val message:String?=null,
    val standing: Boolean? = false,
    val visible: Boolean? = false
):Parcelable{
    override fun writeToParcel(p0: Parcel, flags: Int) {
        p0.writeString(id)
        p0.writeString(name)
        p0.writeString(description)
        p0.writeString(image)
        // The flag goes first, so the reader knows whether a value follows; percentage 40 writes
        // 1,40 while null writes only 0.
        if(percentage!=null){
            p0.writeInt(1)
            p0.writeInt(percentage)
        }else{
            p0.writeInt(0)
        }
        if(actions!=null){
            p0.writeInt(1)
            // The count is written before the items so the reader knows how many parcelables to
            // pull; an empty list writes 1,0 and reads back as an empty list, not null.
            p0.writeInt(actions.size)
            for(atd in actions){
                // Each action is written with its class name via writeParcelable, which is why the
                // reader needs a class loader.
                p0.writeParcelable(atd,flags )
            }
        }else{
            p0.writeInt(0)
        }
        p0.writeString(urlShare)
        // The same flag-then-value pattern is used for every nullable Boolean: true gives 1,1,
        // false gives 1,0, and null gives 0.
        if(family!=null){
            p0.writeInt(1)
            p0.writeInt(if(family)1 else 0)
        }else{
            p0.writeInt(0)
        }
        p0.writeString(familyText)
        p0.writeString(familyImage)
        if(disable!=null){
            p0.writeInt(1)
            p0.writeInt(if(disable)1 else 0)
        }else{
            p0.writeInt(0)
        }
        p0.writeString(message)
        if(standing!=null){
            p0.writeInt(1)
            p0.writeInt(if(standing)1 else 0)
        }else{
            p0.writeInt(0)
        }
        if(visible!=null){
            p0.writeInt(1)
            p0.writeInt(if(visible)1 else 0)
        }else{
            p0.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Badge> {
        override fun createFromParcel(p0: Parcel): Badge {
            val id=p0.readString()
            val name=p0.readString()
            val description=p0.readString()
            val image=p0.readString()
            // The reads mirror writeToParcel one for one; the value int is consumed only when the
            // flag is non-zero.
            val percentage: Int? =if(p0.readInt()!=0) p0.readInt() else null

            val actions: ArrayList<ActionToDo>? =if(p0.readInt()!=0){
                val n=p0.readInt()
                val a= ArrayList<ActionToDo?>(n)
                var i=n
                // Counts down from n, so a count of 0 reads no items.
                while (i!=0){
                    // Badge's own class loader is used to resolve the class name stored for each
                    // action.
                    val atd=p0.readParcelable<ActionToDo>(Badge::class.java.classLoader)
                    a.add(atd)
                    i--
                }
                @Suppress("UNCHECKED_CAST")
                a as ArrayList<ActionToDo>
            }else{
                null
            }

            val urlShare=p0.readString()

            val family=if(p0.readInt()!=0) p0.readInt()!=0 else null


            val familyText=p0.readString()
            val familyImage=p0.readString()
            val disable=if(p0.readInt()!=0) p0.readInt()!=0 else null
            val message=p0.readString()
            val standing=if(p0.readInt()!=0) p0.readInt()!=0 else null
            val visible=if(p0.readInt()!=0) p0.readInt()!=0 else null

            // Arguments are passed in constructor order, so this positional call must stay in step
            // with the parameter list.
            return Badge(id, name, description, image, percentage, actions, urlShare,family,familyText,familyImage,disable,message, standing, visible)
        }

        override fun newArray(p0: Int): Array<Badge?> {
            return arrayOfNulls(p0)
        }

    }
}
