/*
 * Click callback that receives the position of the clicked item.
 */
package com.torraro.retail.interfaces

interface IOnItemClick {
    fun onClick(position: Int)
}
